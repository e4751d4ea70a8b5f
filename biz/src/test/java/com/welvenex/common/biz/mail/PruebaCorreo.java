package com.welvenex.common.biz.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lucasian.exception.SystemException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.function.ThrowingRunnable;

/**
 * Base de las pruebas que envian correos a un servidor GreenMail en el puerto SMTP 3025.
 */
public abstract class PruebaCorreo {

	/**
	 * Two addresses are used so that every test also checks delivery to more than one recipient.
	 */
	protected static final List<String> DESTINOS = Arrays.asList("uno@localhost", "dos@localhost");

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

	/**
	 * @param llavesValores pares de llave y valor
	 * @return el mapa de parametros de una notificacion
	 */
	protected static Map<String, String> parametros(String... llavesValores) {
		Map<String, String> parametros = new HashMap<>();
		// Expects an even number of arguments, and an odd count throws
		// ArrayIndexOutOfBoundsException at the last key. A repeated key keeps the later value.
		for (int i = 0; i < llavesValores.length; i += 2) {
			parametros.put(llavesValores[i], llavesValores[i + 1]);
		}
		return parametros;
	}

	/**
	 * Verifica que llego el mensaje a los dos DESTINOS, con el asunto y un cuerpo HTML
	 * que lleva los valores y ningun {marcador} sin reemplazar.
	 * @return las partes del mensaje recibido
	 */
	protected MimeMultipart verificar(String asunto, String... valores) throws Exception {
		MimeMessage[] recibidos = greenMail.getReceivedMessages();
		// GreenMail stores one copy per recipient, so the two DESTINOS yield two received
		// messages.
		assertEquals(DESTINOS.size(), recibidos.length);
		assertEquals(DESTINOS.toString(), Arrays.toString(recibidos[0].getRecipients(Message.RecipientType.TO)));
		assertEquals(asunto, recibidos[0].getSubject());
		MimeMultipart partes = (MimeMultipart) recibidos[0].getContent();
		BodyPart cuerpo = partes.getBodyPart(0);
		assertTrue(cuerpo.isMimeType("text/html"));
		String texto = (String) cuerpo.getContent();
		for (String valor : valores) {
			assertTrue(valor + " no esta en " + texto, texto.contains(valor));
		}
		// (?s) lets .* cross line breaks, so a leftover {marker} anywhere in a multi-line body
		// fails the test.
		assertFalse(texto, texto.matches("(?s).*\\{\\w+}.*"));
		return partes;
	}

	/**
	 * Verifica que la llamada falla con el codigo de error y que no se envia nada.
	 */
	protected void fallaCon(int codigo, ThrowingRunnable llamada) {
		// The exception message must be exactly the error code as text, for example "1006".
		assertEquals(String.valueOf(codigo), assertThrows(SystemException.class, llamada).getMessage());
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
