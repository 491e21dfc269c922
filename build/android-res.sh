#!/usr/bin/env bash
# Build step (generate-sources): unpacks the aar libraries that maven-dependency-plugin copied to
# target/aars (runtime) and target/test-aars (test), puts their classes on the class paths, and runs
# Debian's aapt over the app's resources and the libraries' ones. aapt writes R for hr.fenmera.adeopos
# and the libraries' packages, and packs the resource apk that Robolectric's binary resource mode loads.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar-unpacked"
rdir="$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$rdir"

# unpack one aar: $1 aar, $2 class output dir
unpack() {
  local aar=$1 out=$2 dir="$unpacked/$(basename "$1" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # aapt2-only forms in values that aapt 10 rejects: <id name="x"/> (it wants <item type="id" name="x"/>)
    # and a format given again to an android: attribute
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  rm -f "$out"/META-INF/*.SF "$out"/META-INF/*.DSA "$out"/META-INF/*.RSA
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir="$unpacked/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    # androidx.lifecycle.runtime.R is the project's own file
    [ "$pkg" = androidx.lifecycle.runtime ] || packages+=("$pkg")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$target/aars/$(basename "$aar")" ] && unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
rnew="$target/r-new"
rm -rf "$rnew" && mkdir -p "$rnew"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$rnew" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
# an unchanged R keeps its time stamp, so that the compilers see nothing new
(cd "$rnew" && find . -name R.java) | while read -r r; do
  cmp -s "$rnew/$r" "$rdir/$r" || { mkdir -p "$(dirname "$rdir/$r")"; cp "$rnew/$r" "$rdir/$r"; }
done

# Robolectric's binary resource mode reads this from the test class path
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=hr.fenmera.adeopos
EOF
