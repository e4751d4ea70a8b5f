/*
 * Builds and sends password-recovery emails for four kinds of user. Each public method checks its
 * inputs, reads settings from the EmailPropertiesConfiguration singleton, and loads a template
 * file from the "base.template" directory. It then replaces {placeholder} tokens with values from
 * the caller's map, fills an EmailVO and hands it to MailSender.sendMail. No state is kept between
 * calls, and the public constants are the keys callers use in the parameter map. The methods
 * differ only in which keys they require, which template and sender properties they read, and
 * which extra placeholders they fill.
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
 * Reune todos los parametros y datos necesarios para enviar correo electronico
 * a un usuario despues de ser recuperada su clave
 * 
 */
public class RecuperacionClaveUsuarioEmail
{

	/**
	 * Keys into the parameter map; each value replaces one placeholder in the template, for
	 * example this key feeds {nombre}.
	 */
	public static final String PARAM_NOMBRE_COMPLETO = "nombre_completo";

	public static final String PARAM_CONTRASENA_NO_ENCRIPTADA = "contrasena_no_encriptada";
	
	/**
	 * The value under this key fills the {correoSoporte} placeholder in all four methods.
	 */
	public static final String PARAM_CORREO_SOPORTE_ACTIVACION = "correoSoporte_activacion";
	
	public static final String PARAM_TIPO_ID_APORTANTE = "tipo_documento_aportante";
	
	public static final String PARAM_ID_APORTANTE = "documento_aportante";
	
	public static final String PARAM_NOMBRE_APORTANTE = "nombre_aportante";
	
	/**
	 * Read only by enviarNotificacionUsuarioPB, for {nombreBanco}.
	 */
	public static final String PARAM_NOMBRE_BANCO = "nombre_banco";
	
	/**
	 * Read only by enviarNotificacionUsuarioPA, for {nombreAdministradora}.
	 */
	public static final String PARAM_NOMBRE_ADMINISTRADORA = "nombre_administradora";	

	/**
	 * Sends the recovery email with the "recuperacionClave.nuevaClave.template" template, which
	 * also carries the contributor's document type, number and name. Errors are reported by
	 * throwing SystemException; nothing is returned.
	 */
	public void enviarNotificacion (Map<String,String> parametrosNotificacion, Collection<String> direccionesDestinoEnvio) {
		
		String nombreCompleto = null;
		String contrasenaNoEncriptada = null;
		String correoSoporteActivacion = null;		
		String tipoDocumentoAportante = null;
		String documentoAportante = null;
		String nombreAportante = null;
		
		// Null arguments are rejected before any property or file access, with error 1004 for the
		// map and 1005 for the addresses. An empty address collection is not rejected and is
		// passed to EmailVO as is.
		if(parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		
		if(direccionesDestinoEnvio == null) {
			throw new SystemException(1005);
		}
		
		// Map.get returns null both for an absent key and for a key mapped to null, so the check
		// below treats the two cases alike.
		nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		contrasenaNoEncriptada = parametrosNotificacion.get(PARAM_CONTRASENA_NO_ENCRIPTADA);
		correoSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		tipoDocumentoAportante = parametrosNotificacion.get(PARAM_TIPO_ID_APORTANTE);
		documentoAportante = parametrosNotificacion.get(PARAM_ID_APORTANTE);
		nombreAportante = parametrosNotificacion.get(PARAM_NOMBRE_APORTANTE);
		
		// Five values are mandatory and raise error 1006 if missing; nombreAportante is read but
		// not part of this check.
		if((nombreCompleto == null) || (contrasenaNoEncriptada == null) || (correoSoporteActivacion == null) || (tipoDocumentoAportante == null) || (documentoAportante == null)) {
			throw new SystemException(1006);
		}
		
		// The subject, sender, template and SMTP values all come from this one configuration
		// object, looked up by property key.
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("recuperacionClave.nuevaClave.subject");
		String fromUserName  = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("recuperacionClave.nuevaClave.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		// The template path is the base directory plus the configured file name, e.g.
		// "/plantillas" and "clave.html" give "/plantillas/clave.html".
		File templateFile = new File(baseTemplateFile, templateFileName);
		
		// A missing template raises error 1003 here. An IOException while reading is wrapped under
		// the same code with its cause.
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003);
		}

		StringBuilder stringMessageBuilder = new StringBuilder();

		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// Each pattern needs the closing brace, so "\\{nombre}" matches "{nombre}" but not
		// "{nombreAportante}". The passes run in order, so a placeholder token inside an earlier
		// value is replaced by a later pass.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		// Matcher.quoteReplacement makes "$" and "\" in the password copy literally; without it,
		// "a$1" would be read as a group reference.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", correoSoporteActivacion);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{idTipoAportante}", tipoDocumentoAportante);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{DocumentoAportante}", documentoAportante);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreAportante}", nombreAportante);
		
		EmailVO emailVO = new EmailVO();
		
		emailVO.setFromAddress(fromUserName);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);
		
		// The SMTP server, port and credentials come from the creacionAportante keys in every
		// method of this class; only the subject, sender and template keys vary.
		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		
		// Boolean.valueOf yields true only for "true" in any letter case. "TRUE" gives true, while
		// "yes", "1" or a null property give false.
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		
		String serverTLS =  emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		
		// The value of the "encrypted." property is passed to EmailVO exactly as it is read.
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		// Sending is the last step, so any earlier validation or template failure stops the method
		// before a message goes out.
		MailSender.sendMail(emailVO);		
		
	}
	
	/**
	 * A variant that needs only name, password and support address, and reads its template from
	 * "recuperacionClaveUsuarioSA.nuevaClave.template".
	 */
	public void enviarNotificacionUsuarioSA (Map<String,String> parametrosNotificacion, Collection<String> direccionesDestinoEnvio) {
		
		String nombreCompleto = null;
		String contrasenaNoEncriptada = null;
		String correoSoporteActivacion = null;		

		
		if(parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		
		if(direccionesDestinoEnvio == null) {
			throw new SystemException(1005);
		}
		
		nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		contrasenaNoEncriptada = parametrosNotificacion.get(PARAM_CONTRASENA_NO_ENCRIPTADA);
		correoSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		
		
		// Only three keys are mandatory here, and no contributor fields are read.
		if((nombreCompleto == null) || (contrasenaNoEncriptada == null) || (correoSoporteActivacion == null)) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("recuperacionClave.nuevaClave.subject");
		String fromUserName  = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		// This is the only key that differs from enviarNotificacion; the subject and sender keys
		// are the same.
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("recuperacionClaveUsuarioSA.nuevaClave.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003);
		}

		StringBuilder stringMessageBuilder = new StringBuilder();

		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// Only the {nombre}, {contrasena} and {correoSoporte} placeholders are filled; any other
		// token in the template stays in the text unchanged.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", correoSoporteActivacion);
	
		
		EmailVO emailVO = new EmailVO();
		
		emailVO.setFromAddress(fromUserName);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);
		
		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		
		String serverTLS =  emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		MailSender.sendMail(emailVO);		
		
	}

	
	/**
	 * A variant for the bank user. It adds the bank name and uses its own sender and template
	 * properties.
	 */
	public void enviarNotificacionUsuarioPB (Map<String,String> parametrosNotificacion, Collection<String> direccionesDestinoEnvio) {
		
		String nombreCompleto = null;
		String contrasenaNoEncriptada = null;
		String correoSoporteActivacion = null;		
		
		if(parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		
		if(direccionesDestinoEnvio == null) {
			throw new SystemException(1005);
		}
		
		nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		contrasenaNoEncriptada = parametrosNotificacion.get(PARAM_CONTRASENA_NO_ENCRIPTADA);
		correoSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		// The bank name is read but not part of the mandatory check below.
		String nombreBanco = parametrosNotificacion.get(PARAM_NOMBRE_BANCO);
		
		if((nombreCompleto == null) || (contrasenaNoEncriptada == null) || (correoSoporteActivacion == null)) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("recuperacionClave.nuevaClave.subject");
		// The sender comes from the creacionUsuarioEntFin key, while the SMTP settings further
		// down still use the creacionAportante keys.
		String fromUserName  = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioEntFin.nuevoUsuario.from");
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("recuperacionClaveBanco.nuevaClave.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003);
		}

		StringBuilder stringMessageBuilder = new StringBuilder();

		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", correoSoporteActivacion);
		// Fills {nombreBanco}, the one placeholder not shared with the other variants.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreBanco}", nombreBanco);
	
		
		EmailVO emailVO = new EmailVO();
		
		emailVO.setFromAddress(fromUserName);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);
		
		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		
		String serverTLS =  emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		MailSender.sendMail(emailVO);		
		
	}
	
	/**
	 * A variant for the administrator user. It adds the administrator's name and uses the
	 * creacionUsuarioAdm sender and the "recuperacionClaveAdm.nuevaClave.template" template.
	 */
	public void enviarNotificacionUsuarioPA (Map<String,String> parametrosNotificacion, Collection<String> direccionesDestinoEnvio) {
		
		String nombreCompleto = null;
		String contrasenaNoEncriptada = null;
		String correoSoporteActivacion = null;		
		
		if(parametrosNotificacion == null) {
			throw new SystemException(1004);
		}
		
		if(direccionesDestinoEnvio == null) {
			throw new SystemException(1005);
		}
		
		nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		contrasenaNoEncriptada = parametrosNotificacion.get(PARAM_CONTRASENA_NO_ENCRIPTADA);
		correoSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		// The administrator name is read but not included in the mandatory check below.
		String nombreAdministradora = parametrosNotificacion.get(PARAM_NOMBRE_ADMINISTRADORA);
		
		if((nombreCompleto == null) || (contrasenaNoEncriptada == null) || (correoSoporteActivacion == null)) {
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("recuperacionClave.nuevaClave.subject");
		String fromUserName  = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioAdm.nuevoUsuario.from");
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("recuperacionClaveAdm.nuevaClave.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");
		
		File templateFile = new File(baseTemplateFile, templateFileName);
		
		if (!templateFile.exists() && !templateFile.canRead()) {
			throw new SystemException(1003);
		}

		StringBuilder stringMessageBuilder = new StringBuilder();

		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", correoSoporteActivacion);
		// Fills {nombreAdministradora}, the one placeholder not shared with the other variants.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreAdministradora}", nombreAdministradora);
	
		
		EmailVO emailVO = new EmailVO();
		
		emailVO.setFromAddress(fromUserName);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);
		
		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
		
		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
		
		String serverTLS =  emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
		
		MailSender.sendMail(emailVO);		
		
	}	

}
