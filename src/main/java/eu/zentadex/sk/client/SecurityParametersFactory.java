package eu.zentadex.sk.client;

import eu.zentadex.utils.SecurityParameters;

import java.security.KeyStore;

public class SecurityParametersFactory {
	/**
	 * Factory metoda za ustvarjanje objekta SecurityParameters.
	 * 
	 * @param privateKeyStore Shramba privatnih podpisnih kljucev
	 * @param privateKeyPassword Geslo kljuca v shrambi
	 * @param trustStore Shramba s certifikati za preverjanje veljavnosti digitalnega potpisa
	 * @param validateSignature True za preverjanje veljavnosti digitalnega potpisa, drugace false
	 * @return Varnostni parametri programskega odjemalca
	 * @throws IllegalArgumentException
	 */
	public static SecurityParameters create(KeyStore privateKeyStore, 
			String privateKeyPassword, KeyStore trustStore, boolean validateSignature)
	throws IllegalArgumentException {

		SecurityParameters.Builder builder = new SecurityParameters.Builder();
		
		builder.privateKeyStore(privateKeyStore);
		builder.privateKeyPassword(privateKeyPassword);
		builder.trustStore(trustStore);
		builder.validateSignature(validateSignature);

		return builder.build();
	}
}
