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
 * Builds user activation mails by reading a template file and replacing {name} placeholders with
 * map values. Sender and SMTP settings always come from the creacionAportante.nuevoUsuario.*
 * properties.
 */
public class ActivacionUsuarioAportanteEmail {

	public static final String PARAM_NOMBRE_COMPLETO_USUARIO = "nombre_completo_usuario";
	public static final String PARAM_CONTRASENA_NO_ENCRIPTADA = "contrasena_no_encriptada";
	public static final String PARAM_TOKEN = "token_activacion";
	public static final String PARAM_URL_ACTIVACION = "url_activacion";
	public static final String PARAM_CORREO_SOPORTE_ACTIVACION = "correoSoporte_activacion";
	public static final String PARAM_IDENTIFICACION_USUARIO = "identificacion_usuario";
	public static final String PARAM_TIPO_IDENTIFICACION_APORTANTE = "tipo_identificacion_aportante";
	public static final String PARAM_NUMERO_IDENTIFICACION_APORTANTE = "numero_identificacion_aportante";
	public static final String PARAM_ASUNTO = "asunto_correo";
	
		
	/**
	 * Envia la notificiacion en el template especificado en el archivo de
	 * propiedades con la llave creacionAportante.nuevoUsuario.template. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 */
	public void enviarNotificacion(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {

			// If this property is missing, templateFileName is null and new File(parent, null)
			// throws NullPointerException.
			String templateFileName = EmailPropertiesConfiguration.getInstance().getValorPropiedad("creacionAportante.nuevoUsuario.template");
			this.enviarNotificacion(parametrosNotificacion, direccionesDestinoEnvio, templateFileName);
	}
	
	/**
	 * Envia la notificiacion en el template especificado en el archivo de
	 * propiedades con la llave creacionAportante.nuevoUsuarioAdmin. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 */
	public void enviarNotificacionAdmin(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {

			// Uses a different template key, but the default subject, sender and server settings
			// are the same as the user variant.
			String templateFileName = EmailPropertiesConfiguration.getInstance().getValorPropiedad("creacionAportante.nuevoUsuarioAdmin");
			this.enviarNotificacion(parametrosNotificacion, direccionesDestinoEnvio, templateFileName);
	}
	
	/**
	 * Envia la notificiacion con el template indicado. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 * @param templateFileName Nombre del archivo del template.
	 */
	private void enviarNotificacion(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio,
			String templateFileName) {

		// 1004 means no parameter map, 1005 means no recipients, and 1006 means a required
		// parameter is missing.
		if (parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		if (direccionesDestinoEnvio == null
				|| direccionesDestinoEnvio.size() <= 0) {

			throw new SystemException(1005);
		}
		
		// The subject is optional. When it is absent, the creacionAportante.nuevoUsuario.subject
		// property is used.
		String tituloMensaje = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_ASUNTO);
		String nombreCompletoUsuario = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_NOMBRE_COMPLETO_USUARIO);
		String contrasenaNoEncriptada = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CONTRASENA_NO_ENCRIPTADA);
		String token = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_TOKEN);
		String urlActivacion = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_URL_ACTIVACION);
		String usuarioSoporteActivacion = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION);
		
		String tipoIdentificacionAportante = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_TIPO_IDENTIFICACION_APORTANTE);
		String numeroIdentificacionAportante = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_NUMERO_IDENTIFICACION_APORTANTE);
				
		// identificacion_usuario is not required in this variant.
		if (nombreCompletoUsuario == null || tipoIdentificacionAportante == null || contrasenaNoEncriptada == null ||
				token == null || urlActivacion == null || usuarioSoporteActivacion == null 
				|| numeroIdentificacionAportante == null) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		if( tituloMensaje == null ) {
			tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.subject"); 
		}
 
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		
				
		// If base.template is null, File resolves templateFileName on its own, as a relative or
		// absolute path.
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003, new Object[]{templateFileName});
		}

		// Obtener el mensaje base del archivo
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}

		String mensajeReemplazo = stringMessageBuilder.toString();

		
		// The brace is escaped because "{" starts a regex quantifier. quoteReplacement keeps "$"
		// and "\" literal: an unquoted password "a$1" would be read as a reference to group 1 and
		// fail. Replacements run in sequence, so a value containing a later placeholder, such as
		// "{token}", is replaced too. Placeholders absent from the template are left as they are.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuario}", Matcher.quoteReplacement(nombreCompletoUsuario));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{tipoIdentificacion}", Matcher.quoteReplacement(tipoIdentificacionAportante));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{numeroIdentificacion}", Matcher.quoteReplacement(numeroIdentificacionAportante));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{url}", Matcher.quoteReplacement(urlActivacion));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{token}", Matcher.quoteReplacement(token));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", Matcher.quoteReplacement(usuarioSoporteActivacion));
		
		// Armar el obj email
		EmailVO emailVO = new EmailVO();
		emailVO.setFromAddress(fromUsername);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);

		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		// Boolean.valueOf gives true only for "true" in any letter case; a null or any other value
		// gives false.
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		// useSSL is not set here, so it keeps its default of false.
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		// Enviar mensaje
		MailSender.sendMail(emailVO);
	}
	
	/**
	 * Envia la notificiacion en el template especificado en el archivo de
	 * propiedades con la llave creacionAportanteNoToken.nuevoUsuario.template. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 */
	public void enviarNotificacionSinToken(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {

		// Same checks and error codes as the template-name variant above.
		if (parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		if (direccionesDestinoEnvio == null
				|| direccionesDestinoEnvio.size() <= 0) {

			throw new SystemException(1005);
		}
		
		// The subject defaults to creacionAportante.informacionUsuario.subject.
		String tituloMensaje = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_ASUNTO);
		String nombreCompleto = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_NOMBRE_COMPLETO_USUARIO);
		String contrasenaNoEncriptada = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CONTRASENA_NO_ENCRIPTADA);
		String usuarioSoporteActivacion = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION);
		String identificacionUsuario = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_IDENTIFICACION_USUARIO);
		String tipoIdentificacion =  parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_TIPO_IDENTIFICACION_APORTANTE);
		
		// This variant requires identificacion_usuario and does not read
		// numero_identificacion_aportante.
		if (nombreCompleto == null || contrasenaNoEncriptada == null ||
				usuarioSoporteActivacion == null || identificacionUsuario == null || tipoIdentificacion == null) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();

		if (tituloMensaje == null) {
			tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.informacionUsuario.subject"); 
		}
 
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("creacionAportanteNoToken.nuevoUsuario.template");
		
				
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003, new Object[]{templateFileName});
		}

		// Obtener el mensaje base del archivo
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}

		String mensajeReemplazo = stringMessageBuilder.toString();
		
		
		
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuario}", Matcher.quoteReplacement(nombreCompleto));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", Matcher.quoteReplacement(usuarioSoporteActivacion));
		// The value of identificacion_usuario fills {numeroIdentificacion} here.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{numeroIdentificacion}", Matcher.quoteReplacement(identificacionUsuario));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{tipoIdentificacion}", Matcher.quoteReplacement(tipoIdentificacion));
	
		// Armar el obj email
		EmailVO emailVO = new EmailVO();
		emailVO.setFromAddress(fromUsername);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);

		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		// Enviar mensaje
		MailSender.sendMail(emailVO);
	}
	
	/**
	 * Envia la notificiacion en el template especificado en el archivo de
	 * propiedades con la llave gestionUsuarioDeAportante.nuevoUsuario.template. 
	 * Los datos que se envian deben conincidir con el template especificado.
	 * @param parametrosNotificacion Los datos de los parametros que esta notificacion usa.
	 * @param direccionesDestinoEnvio  El(los) destinatario(s) del correo.
	 */
	public void enviarNotificacionCreacionUsuarioSinToken(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {

		if (parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		if (direccionesDestinoEnvio == null
				|| direccionesDestinoEnvio.size() <= 0) {

			throw new SystemException(1005);
		}
		
		// The subject defaults to gestionUsuarioDeAportante.nuevoUsuario.subject.
		String tituloMensaje = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_ASUNTO);
		String nombreCompleto = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_NOMBRE_COMPLETO_USUARIO);
		String contrasenaNoEncriptada = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CONTRASENA_NO_ENCRIPTADA);
		String usuarioSoporteActivacion = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION);
		//Identificacion del aportante
		String identificacionAportante = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_IDENTIFICACION_USUARIO);
		String  numeroIdentificacionAportante = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_NUMERO_IDENTIFICACION_APORTANTE);
		String tipoIdentificacionAportante = parametrosNotificacion.get(ActivacionUsuarioAportanteEmail.PARAM_TIPO_IDENTIFICACION_APORTANTE);
		
		// All six values are required, including identificacion_usuario.
		if (nombreCompleto == null || contrasenaNoEncriptada == null ||
				usuarioSoporteActivacion == null || identificacionAportante == null ||
				numeroIdentificacionAportante == null || tipoIdentificacionAportante == null) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();

		if (tituloMensaje == null) {
			tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.nuevoUsuario.subject"); 
		}
 
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.nuevoUsuario.template");
		
				
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003, new Object[]{templateFileName});
		}

		// Obtener el mensaje base del archivo
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}

		String mensajeReemplazo = stringMessageBuilder.toString();
		
		
		
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuario}", Matcher.quoteReplacement(nombreCompleto));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", Matcher.quoteReplacement(usuarioSoporteActivacion));
		// This template must use the placeholder names that end in "Aportante"; the shorter names
		// are not replaced in this variant.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{numeroIdentificacionAportante}", Matcher.quoteReplacement(numeroIdentificacionAportante));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{tipoIdentificacionAportante}", Matcher.quoteReplacement(tipoIdentificacionAportante));
		
		
		
	
		// Armar el obj email
		EmailVO emailVO = new EmailVO();
		emailVO.setFromAddress(fromUsername);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);

		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		// Enviar mensaje
		MailSender.sendMail(emailVO);
	}
}
