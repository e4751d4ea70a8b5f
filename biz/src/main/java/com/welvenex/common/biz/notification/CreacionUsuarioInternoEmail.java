/*
 * Builds and sends the email for a newly created internal user. It checks the parameter map and
 * recipients, then reads the sender, subject, template name and SMTP settings from
 * EmailPropertiesConfiguration. It loads the template from the base.template directory, fills in
 * three placeholders and sends the resulting EmailVO through MailSender.sendMail. The subject and
 * template use creacionUsuarioInterno keys, while the sender and server settings use
 * creacionAportante keys.
 */
package com.welvenex.common.biz.notification;

import com.welvenex.common.biz.mail.EmailPropertiesConfiguration;
import com.welvenex.common.biz.mail.MailSender;
import com.welvenex.common.biz.model.EmailVO;
import com.lucasian.common.util.UtilidadesFile;
import com.lucasian.exception.SystemException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Clase que tiene la logica para el envio 
 * de correo cuando se cree un usuario interno del aportante.
 */
public class CreacionUsuarioInternoEmail {

	/**
	 * These keys must be present in parametrosNotificacion with non-null values, or the call fails
	 * with 1007.
	 */
	public static final String PARAM_NOMBRE_COMPLETO = "nombre_completo";
	public static final String PARAM_CORREO_SOPORTE_ACTIVACION = "correoSoporte_activacion";
	public static final String PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG = "nombre_completo_usuario_interno";

	/**
	 * Envia la notificiacion en el template especificado en el archivo de
	 * propiedades con la llave creacionUsuarioInterno.nuevoUsuario.template. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 */
	public void enviarNotificacion(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {

		if (parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		// An empty collection is rejected the same way as null, so a message always has at least
		// one recipient.
		if (direccionesDestinoEnvio == null
				|| direccionesDestinoEnvio.size() <= 0) {

			throw new SystemException(1005);
		}
		
		String nombreCompleto = parametrosNotificacion.get(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO);
		
		String usuarioSoporteActivacion = parametrosNotificacion.get(CreacionUsuarioInternoEmail.PARAM_CORREO_SOPORTE_ACTIVACION);
		String nombreUsuarioInternoLogueado = parametrosNotificacion.get(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG);
		
		
		// A missing key and a key mapped to null both end here, because Map.get returns null for
		// each.
		if (nombreCompleto == null || usuarioSoporteActivacion == null || nombreUsuarioInternoLogueado == null) {
			throw new SystemException(1007);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioInterno.nuevoUsuario.subject"); 

		
 
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioInterno.nuevoUsuario.template");
		
				
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		// The template name is resolved as a child of the base.template directory, so the name may
		// be relative.
		File templateFile = new File(baseTemplateFile, templateFileName);
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003, new Object[]{templateFileName});
		}

		// Obtener el mensaje base del archivo
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			// Read failures reuse code 1003 with the template name and keep the IOException as the
			// cause.
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}

		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// quoteReplacement keeps $ and \ in the values literal, so "Ana $1" yields "Hola Ana $1"
		// instead of being read as a group reference and failing. Every occurrence is replaced,
		// and absent placeholders are left alone.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", Matcher.quoteReplacement(nombreCompleto));
		// {correoUsuarioInterno} is filled from the correoSoporte_activacion parameter, not from a
		// recipient address.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoUsuarioInterno}", Matcher.quoteReplacement(usuarioSoporteActivacion));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuarioInterno}", Matcher.quoteReplacement(nombreUsuarioInternoLogueado));
		
	
		// Armar el obj email
		EmailVO emailVO = new EmailVO();
		emailVO.setFromAddress(fromUsername);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);

		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		// Boolean.valueOf gives true only for "true" in any case, so a missing or misspelled
		// property turns authentication off.
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		// SSL, logo and attachments are never set, so they keep the EmailVO defaults of false and
		// null.
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		// Enviar mensaje
		MailSender.sendMail(emailVO);
	}
	
	
}
