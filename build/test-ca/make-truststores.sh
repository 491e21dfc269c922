#!/usr/bin/env bash
# Makes the tax-authority CA trust stores of src/main/res/raw (*_ca_prod, *_ca_test, hr_ca_prod_v1: BKS,
# password = R.string.ca_files_password). They trust one test CA made here, "AdeoPOS Test Tax Authority CA",
# whose key stays in tax-ca.p12 (same password) so the tax-authority stand-ins can issue their server
# certificates from it. Run once by hand (needs bcprov in ~/.m2); the build uses the committed files.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
raw="$here/../../src/main/res/raw"
pass=adeopos-ca
bc=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | head -1)
tmp=$(mktemp -d)
[ -f "$here/tax-ca.p12" ] || keytool -genkeypair -alias tax-ca -keyalg RSA -keysize 2048 -validity 7300 \
  -dname "CN=AdeoPOS Test Tax Authority CA, O=AdeoPOS test" -ext bc:c=ca:true -ext ku:c=keyCertSign,cRLSign \
  -storetype PKCS12 -keystore "$here/tax-ca.p12" -storepass "$pass"
keytool -exportcert -alias tax-ca -keystore "$here/tax-ca.p12" -storepass "$pass" -rfc -file "$tmp/tax-ca.pem"
mkdir -p "$raw"
for name in hr_ca_prod hr_ca_prod_v1 hr_ca_test si_ca_prod si_ca_test cz_ca_prod cz_ca_test al_ca_test \
            me_ca_prod me_ca_test rs_ca_prod rs_ca_test sk_ca_test; do
  rm -f "$raw/$name.bks"
  keytool -importcert -noprompt -alias tax-ca -file "$tmp/tax-ca.pem" -storetype BKS \
    -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$bc" \
    -keystore "$raw/$name.bks" -storepass "$pass"
done
rm -rf "$tmp"
