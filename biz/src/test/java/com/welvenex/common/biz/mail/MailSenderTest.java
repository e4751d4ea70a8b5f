/*
 * Sends EmailVO messages through MailSender.sendMail to the GreenMail server that PruebaCorreo
 * runs on port 3025, then reads back what arrived. Each test starts from correo(), sets only the
 * fields it exercises, and calls verificar, which also checks the two recipients and the subject.
 */
package com.welvenex.common.biz.mail;

import static org.junit.Assert.assertEquals;

import com.welvenex.common.biz.model.EmailVO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.mail.BodyPart;
import javax.mail.Part;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailSenderTest extends PruebaCorreo {

	/**
	 * Gives each test fresh real files, deleted afterwards, because sendMail attaches the logo and
	 * the attachments by file.
	 */
	@Rule
	public final TemporaryFolder carpeta = new TemporaryFolder();

	private static EmailVO correo() {
		EmailVO emailVO = new EmailVO();
		emailVO.setServerName("localhost");
		emailVO.setServerPort("3025");
		emailVO.setFromAddress("notificaciones@localhost");
		emailVO.setToAddresses(DESTINOS);
		emailVO.setSubject("Prueba de envío");
		// The ñ and é check that the body keeps its characters through the UTF-8 charset sendMail
		// sets.
		emailVO.setText("<p>Señor Pérez</p>");
		return emailVO;
	}

	private File archivo(String nombre, String contenido) throws Exception {
		File archivo = carpeta.newFile(nombre);
		Files.write(archivo.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
		return archivo;
	}

	@Test
	public void enviaElHtmlATodosLosDestinos() throws Exception {
		MailSender.sendMail(correo());

		// A count of 1 means only the HTML part was added, with no logo and no attachments.
		assertEquals(1, verificar("Prueba de envío", "<p>Señor Pérez</p>").getCount());
	}

	@Test
	public void enviaLosArchivosAdjuntos() throws Exception {
		EmailVO emailVO = correo();
		emailVO.setArchivosAdjuntos(Collections.singletonList(archivo("reporte.txt", "contenido")));
		MailSender.sendMail(emailVO);

		// Index 1 because sendMail adds the body first, then the logo if asked, then the
		// attachments.
		BodyPart adjunto = verificar("Prueba de envío").getBodyPart(1);
		assertEquals("reporte.txt", adjunto.getFileName());
		assertEquals("contenido", adjunto.getContent());
	}

	@Test
	public void incluyeElLogoEnLineaConSuContentId() throws Exception {
		EmailVO emailVO = correo();
		emailVO.setIncluirLogo(true);
		emailVO.setRutaLogo(archivo("logo.png", "imagen").getPath());
		emailVO.setCid("logo-1");
		MailSender.sendMail(emailVO);

		MimeMultipart partes = verificar("Prueba de envío");
		assertEquals("multipart/related", partes.getContentType().split(";")[0]);
		BodyPart logo = partes.getBodyPart(1);
		// sendMail wraps the cid in angle brackets, so "logo-1" becomes "<logo-1>".
		assertEquals("<logo-1>", logo.getHeader("Content-ID")[0]);
		assertEquals(Part.INLINE, logo.getDisposition());
	}

	@Test
	public void seAutenticaConElUsuarioDelServidor() throws Exception {
		// A wrong password comes first: sendMail turns the failure into SystemException 1002 and
		// nothing is delivered. The same EmailVO then succeeds with "clave".
		greenMail.setUser("notificaciones@localhost", "notificaciones", "clave");
		EmailVO emailVO = correo();
		emailVO.setServerRequiredAuthentication(true);
		emailVO.setUsernameAuthentication("notificaciones");
		emailVO.setPasswordAuthentication("otra");
		fallaCon(1002, () -> MailSender.sendMail(emailVO));

		emailVO.setPasswordAuthentication("clave");
		MailSender.sendMail(emailVO);
		verificar("Prueba de envío");
	}
}
