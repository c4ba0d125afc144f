/*
 * Encrypts and decrypts strings with AES-GCM. The key is the SHA-256 hash of the key text, and
 * each encryption draws a fresh random 12-byte IV. The Base64 result holds the IV followed by the
 * ciphertext with its 128-bit tag. decValue splits this layout again, so both methods must be
 * given the same key text.
 */
package de.priletia.uis.xfw.util.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Umkehrbare Verschl&uuml;sselung von Kennw&ouml;rtern: AES/GCM mit einem per SHA-256 aus dem
 * Schl&uuml;sseltext abgeleiteten Schl&uuml;ssel; das Ergebnis ist Base64 aus IV und Chiffrat.
 */
public final class Password {

	private static final String VERFAHREN = "AES/GCM/NoPadding";
	private static final int IV_LAENGE = 12;
	private static final int TAG_BITS = 128;

	private Password() {
	}

	public static String encValue(String key, String plaintext) throws Exception {
		final byte[] iv = new byte[IV_LAENGE];
		// A new IV on every call makes the same plaintext encrypt to different results each time.
		new SecureRandom().nextBytes(iv);
		final Cipher cipher = Cipher.getInstance(VERFAHREN);
		cipher.init(Cipher.ENCRYPT_MODE, schluessel(key), new GCMParameterSpec(TAG_BITS, iv));
		final byte[] chiffrat = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
		// The result is sized for the IV plus the ciphertext; the IV fills the first 12 bytes and
		// the ciphertext is copied in after it.
		final byte[] ergebnis = Arrays.copyOf(iv, IV_LAENGE + chiffrat.length);
		System.arraycopy(chiffrat, 0, ergebnis, IV_LAENGE, chiffrat.length);
		return Base64.getEncoder().encodeToString(ergebnis);
	}

	public static String decValue(String key, String encrypted) throws Exception {
		final byte[] daten = Base64.getDecoder().decode(encrypted);
		// Rejects input too short to hold an IV. A wrong key or altered data makes doFinal throw,
		// because GCM checks the tag.
		if (daten.length < IV_LAENGE)
			throw new IllegalArgumentException("Kein verschlüsselter Wert: " + encrypted);
		final Cipher cipher = Cipher.getInstance(VERFAHREN);
		cipher.init(Cipher.DECRYPT_MODE, schluessel(key), new GCMParameterSpec(TAG_BITS, daten, 0, IV_LAENGE));
		return new String(cipher.doFinal(daten, IV_LAENGE, daten.length - IV_LAENGE), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec schluessel(String key) throws Exception {
		// SHA-256 always yields 32 bytes, so any key text gives an AES-256 key.
		final byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
