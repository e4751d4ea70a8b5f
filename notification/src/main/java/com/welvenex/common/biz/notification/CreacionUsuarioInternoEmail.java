/*
 * Builds and sends a notification e-mail about a new internal user. There are two variants, and
 * they differ only in the subject, template and activation-URL property keys and in the role
 * placeholder name. Each method checks the caller's parameter map and recipient list, then reads
 * settings from the EmailPropertiesConfiguration singleton. It loads a template file from the base
 * template directory, substitutes placeholders, and hands a filled EmailVO to MailSender.sendMail.
 * No state is kept between calls, so every send re-reads the properties and the template file.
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

public class CreacionUsuarioInternoEmail {

	/**
	 * Keys the caller must put in the parameter map; both methods require all four, and a missing
	 * key or a null value raises SystemException 1007.
	 */
	public static final String PARAM_NOMBRE_COMPLETO = "nombre_completo";
	
	public static final String PARAM_CORREO_SOPORTE_ACTIVACION = "correoSoporte_activacion";
	
	public static final String PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG = "nombre_completo_usuario_interno";
	
	public static final String PARAM_NOMBRE_ROL = "nombreRol";
	
	
	

	/**
	 * Fails fast before touching configuration: a null map gives SystemException 1004, a null or
	 * empty recipient collection gives 1005, a missing parameter gives 1007, and template problems
	 * give 1003 carrying the template file name.
	 */
	public void enviarNotificacion(
			Map<String, String> parametrosNotificacion, 
			Collection<String> direccionesDestinoEnvio) {
		
		if (parametrosNotificacion == null) {
			throw new SystemException( 1004 );
		}
		if (direccionesDestinoEnvio == null || direccionesDestinoEnvio.size() <= 0) {
			throw new SystemException( 1005 );
		}
		String nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		String usuarioSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		String nombreUsuarioInternoLogueado = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG);
		String nombreRol = parametrosNotificacion.get(PARAM_NOMBRE_ROL);
		
		
		// An empty string passes this check; only absent keys or null values are rejected.
		if (nombreCompleto == null || usuarioSoporteActivacion == null || 
				nombreUsuarioInternoLogueado==null || nombreRol ==null) {
			throw new SystemException( 1007 );
		}
		
		// Every property below, including server, port, credentials and security flags, is read
		// from the shared singleton on each call; the sender and server keys are the
		// creacionAportante ones, which GestionUsuarioDeAportanteEmail reads too, so changing them
		// affects both classes.
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad(
				"creacionUsuarioInterno.nuevoUsuario.subject");
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad(
				"creacionAportante.nuevoUsuario.from");
		
		
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad(
				"creacionUsuarioInterno.nuevoUsuario.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad(
				"base.template");
		String urlactivacionSOI= emailPropertiesConfiguration.getValorPropiedad(
				"url.activacion.usuario.interno.soi");
		// If the base.template property is null, java.io.File uses templateFileName alone as the
		// path.
		File templateFile = new File(baseTemplateFile,templateFileName);
	    if(!templateFile.exists() && !templateFile.canRead()){
	    	throw new SystemException(1003, new Object[] {templateFileName});
	    }
	    
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			// The empty builder above is replaced by the one read from the file; a read failure is
			// rethrown as SystemException 1003 with the template name and the original cause.
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
	    } catch(IOException ex){
	    	throw new SystemException(1003, new Object[] {templateFileName}, ex);
	    }
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// Each pattern escapes the opening brace and includes the closing one, so it matches only
		// the literal {nombre} and not {nombreUsuarioInterno}, which is why this order works.
		// Replacements run in sequence over the whole text, so a value that itself contains a
		// later placeholder such as {url} would be substituted by a following step. replaceAll
		// also reads '$' and '\' in a value as group references and escapes.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoUsuarioInterno}", usuarioSoporteActivacion);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuarioInterno}", nombreUsuarioInternoLogueado);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{rolSOI}", nombreRol);
		// The activation URL comes from the url.activacion.usuario.interno.soi property, not from
		// the caller's map.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{url}", urlactivacionSOI);
		
		// The same content id is written into the body at {cid} and stored with setCid below, so
		// the body and the EmailVO carry one identifier next to the logo path.
		String cid = MailSender.getContentId();
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{cid}", cid);

	    EmailVO emailVO = new EmailVO();
	    emailVO.setFromAddress(fromUsername);
	    emailVO.setSubject(tituloMensaje);
	    emailVO.setText(mensajeReemplazo);
	    emailVO.setToAddresses(direccionesDestinoEnvio);
	    emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverName"));
	    emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverPort"));
	    String reqAuth = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverReqAuth");
	    // Boolean.valueOf yields true only for the text "true" in any letter case. For example,
	    // "TRUE" gives true, while "yes", "1" or a null property all give false.
	    emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
	    String serverTLS = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverTLS");
	    // Parsed the same way as reqAuth, so a missing or misspelled value leaves TLS off.
	    emailVO.setUseTLS(Boolean.valueOf(serverTLS));
	    emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.usernameAuth"));
	    emailVO.setPasswordAuthentication(
	    		emailPropertiesConfiguration.getValorPropiedad(
	    				"encrypted.creacionAportante.nuevoUsuario.passwdAuth")
	    		);
	    // Logo inclusion is always on in this class, with the path taken from ruta.logo.firma.soi.
	    emailVO.setIncluirLogo(true);
	    emailVO.setRutaLogo(emailPropertiesConfiguration.getValorPropiedad("ruta.logo.firma.soi"));
	    emailVO.setCid(cid);
	    String useSSL = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverSSL");
	    emailVO.setUseSSL(Boolean.valueOf(useSSL));
	    // Nothing thrown by sendMail is caught here, so it reaches the caller.
	    MailSender.sendMail(emailVO);
	}
	
	
	
	/*******************************************************
	 *  ENVIO PCSS
	 *******************************************************/
	
	
	
	

	public void enviarNotificacionPCSS(
			Map<String, String> parametrosNotificacion, 
			Collection<String> direccionesDestinoEnvio) {
		
		// This is the PCSS variant. It uses the same checks, error codes, server settings and logo
		// handling as enviarNotificacion. Only the subject and template keys
		// (creacionUsuarioInternoPCSS.*), the URL key (url.activacion.usuario.interno.pcss) and
		// the role placeholder differ.
		if (parametrosNotificacion == null) {
			throw new SystemException( 1004 );
		}
		if (direccionesDestinoEnvio == null || direccionesDestinoEnvio.size() <= 0) {
			throw new SystemException( 1005 );
		}
		String nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		String usuarioSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		String nombreUsuarioInternoLogueado = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG);
		String nombreRol = parametrosNotificacion.get(PARAM_NOMBRE_ROL);
		
		
		if (nombreCompleto == null || usuarioSoporteActivacion == null || 
				nombreUsuarioInternoLogueado==null || nombreRol ==null) {
			throw new SystemException( 1007 );
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
		
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad(
				"creacionUsuarioInternoPCSS.nuevoUsuario.subject");
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad(
				"creacionAportante.nuevoUsuario.from");
		
		
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad(
				"creacionUsuarioInternoPCSS.nuevoUsuario.template");
		String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad(
				"base.template");
		String urlactivacionPCSS= emailPropertiesConfiguration.getValorPropiedad(
				"url.activacion.usuario.interno.pcss");
		File templateFile = new File(baseTemplateFile,templateFileName);
	    if(!templateFile.exists() && !templateFile.canRead()){
	    	throw new SystemException(1003, new Object[] {templateFileName});
	    }
	    
		StringBuilder stringMessageBuilder = new StringBuilder();
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
	    } catch(IOException ex){
	    	throw new SystemException(1003, new Object[] {templateFileName}, ex);
	    }
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoUsuarioInterno}", usuarioSoporteActivacion);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreUsuarioInterno}", nombreUsuarioInternoLogueado);
		// The role fills {rolPCSS} here instead of {rolSOI}, so a template written for the other
		// method keeps its role placeholder unreplaced.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{rolPCSS}", nombreRol);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{url}", urlactivacionPCSS);
		
		String cid = MailSender.getContentId();
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{cid}", cid);

	    EmailVO emailVO = new EmailVO();
	    emailVO.setFromAddress(fromUsername);
	    emailVO.setSubject(tituloMensaje);
	    emailVO.setText(mensajeReemplazo);
	    emailVO.setToAddresses(direccionesDestinoEnvio);
	    emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverName"));
	    emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverPort"));
	    String reqAuth = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverReqAuth");
	    emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
	    String serverTLS = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverTLS");
	    emailVO.setUseTLS(Boolean.valueOf(serverTLS));
	    emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.usernameAuth"));
	    emailVO.setPasswordAuthentication(
	    		emailPropertiesConfiguration.getValorPropiedad(
	    				"encrypted.creacionAportante.nuevoUsuario.passwdAuth")
	    		);
	    emailVO.setIncluirLogo(true);
	    // The logo path key is the same ruta.logo.firma.soi used by the other variant.
	    emailVO.setRutaLogo(emailPropertiesConfiguration.getValorPropiedad("ruta.logo.firma.soi"));
	    emailVO.setCid(cid);
	    String useSSL = emailPropertiesConfiguration.getValorPropiedad(
	    		"creacionAportante.nuevoUsuario.serverSSL");
	    emailVO.setUseSSL(Boolean.valueOf(useSSL));
	    MailSender.sendMail(emailVO);
	}
	
	
	

}
