package com.welvenex.common.biz.mail;

import com.welvenex.common.biz.model.EmailVO;
import com.lucasian.exception.SystemException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Envia por SMTP los correos armados en un EmailVO.
 */
public class MailSender {

	/**
	 * Envia el correo al servidor SMTP indicado en el EmailVO: el texto como HTML en UTF-8,
	 * los archivos adjuntos y, si se pide, el logo en linea con el Content-ID del EmailVO.
	 * @param emailVO el correo a enviar.
	 */
	public static void sendMail(EmailVO emailVO) {
		Properties propiedades = new Properties();
		// Properties rejects null values, so serverName and serverPort must be set before sending.
		propiedades.put("mail.smtp.host", emailVO.getServerName());
		propiedades.put("mail.smtp.port", emailVO.getServerPort());
		// Flags are stored as strings because getProperty returns null for non-String values.
		propiedades.put("mail.smtp.auth", String.valueOf(emailVO.isServerRequiredAuthentication()));
		propiedades.put("mail.smtp.starttls.enable", String.valueOf(emailVO.isUseTLS()));
		propiedades.put("mail.smtp.ssl.enable", String.valueOf(emailVO.isUseSSL()));

		try {
			// A new session per call keeps one message's server settings from reaching another.
			MimeMessage mensaje = new MimeMessage(Session.getInstance(propiedades));
			mensaje.setFrom(new InternetAddress(emailVO.getFromAddress()));
			for (String direccion : emailVO.getToAddresses()) {
				mensaje.addRecipient(Message.RecipientType.TO, new InternetAddress(direccion));
			}
			mensaje.setSubject(emailVO.getSubject(), "UTF-8");

			// "related" lets the HTML reference the inline logo by Content-ID; without a logo,
			// "mixed" is used.
			MimeMultipart contenido = new MimeMultipart(emailVO.isIncluirLogo() ? "related" : "mixed");
			MimeBodyPart cuerpo = new MimeBodyPart();
			cuerpo.setContent(emailVO.getText(), EmailVO.HTML_CONTENT_TYPE + "; charset=UTF-8");
			contenido.addBodyPart(cuerpo);
			if (emailVO.isIncluirLogo()) {
				MimeBodyPart logo = new MimeBodyPart();
				logo.attachFile(emailVO.getRutaLogo());
				// The header needs angle brackets, while the HTML refers to the bare value as
				// "cid:value".
				logo.setContentID("<" + emailVO.getCid() + ">");
				logo.setDisposition(MimeBodyPart.INLINE);
				contenido.addBodyPart(logo);
			}
			if (emailVO.getArchivosAdjuntos() != null) {
				for (File archivo : emailVO.getArchivosAdjuntos()) {
					MimeBodyPart adjunto = new MimeBodyPart();
					adjunto.attachFile(archivo);
					contenido.addBodyPart(adjunto);
				}
			}
			mensaje.setContent(contenido);

			if (emailVO.isServerRequiredAuthentication()) {
				Transport.send(mensaje, emailVO.getUsernameAuthentication(), emailVO.getPasswordAuthentication());
			} else {
				Transport.send(mensaje);
			}
		} catch (MessagingException | IOException ex) {
			// Address parsing errors are MessagingExceptions too, so they also end up as 1002.
			throw new SystemException(1002, ex);
		}
	}

	/**
	 * @return un Content-ID nuevo y unico en cada llamada.
	 */
	public static String getContentId() {
		return UUID.randomUUID().toString();
	}
}
