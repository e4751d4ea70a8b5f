/*
 * Builds and sends two notification emails about an administrator profile change, one to the new
 * administrator and one to the current one. Each method follows the same path. It validates the
 * parameter map and the recipient collection, then reads the subject, sender and template names
 * from the shared EmailPropertiesConfiguration singleton. It loads the template from the base
 * template directory, substitutes placeholders, fills an EmailVO with message and SMTP settings,
 * and hands it to MailSender. No state is kept between calls, so the two methods can be called in
 * any order.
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

/**
 * Has no fields besides the key constants, so one instance can be reused or shared freely between
 * callers.
 */
public class GestionUsuarioDeAportanteEmail {

	/**
	 * nombre_completo
	 */
	public static final String PARAM_NOMBRE_COMPLETO = "nombre_completo";

	/**
	 * correoSoporte_activacion
	 */
	public static final String PARAM_CORREO_SOPORTE_ACTIVACION = "correoSoporte_activacion";

	/**
	 * nombre_admin_completo
	 */
	public static final String PARAM_NOMBRE_ADMIN_COMPLETO = "nombre_admin_completo";

	/**
	 * url_activacion
	 */
	public static final String PARAM_URL_ACTIVACION = "url_activacion";

	
	/**
    *
    * @param parametrosNotificacion Map&lt;String, String&gt; con los siguientes keys:
    * <OL>
    *                              <LI>nombre_completo
    *                              <LI>correoSoporte_activacion
    *                              <LI>url_activacion
    *                              </OL>
    * @param direccionesDestinoEnvio Collection&lt;String&gt; con las direcciones a enviar el email.
    * @throws SystemException
    *             <ul>
    *             <li>params-nulo <div>ex: <code>enviarNotificacionNuevoAdmin(null, direcciones);</code></div>
    *             <li>direcciones-nulo <div>ex: <code>enviarNotificacionNuevoAdmin(parametros, null);</code></div>
    *             <li>direcciones-vacio <div>ex: <code>enviarNotificacionNuevoAdmin(parametros, new ArrayList());</code></div>
    *             <li>params-incompletos <div>ex: <code>enviarNotificacionNuevoAdmin(mapParametros-sin-nombre-o-correoSoporte, direcciones);</code></div>
    *             <li>email-plantilla-no-encontrada <div>ex: Cuando la ruta de la plantilla en el archivo de propiedades no es valida.</div>
    *             </ul>
    */
	public void enviarNotificacionNuevoAdmin(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {
		
		// All input checks run before any configuration or file access, so bad arguments fail fast
		// without touching the template directory.
		if (null == parametrosNotificacion) {
			// parametros nulos
			throw new SystemException(1004);
		}
		
		// A non-null but empty collection is rejected the same way as null, so at least one
		// recipient is required.
		if(null == direccionesDestinoEnvio || direccionesDestinoEnvio.size()<=0) {
			// direcciones nulas o vacias
			throw new SystemException(1005);
		}
		
		String nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		String usuarioSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		// The url value is read here but is not part of the required-parameter check below, unlike
		// the name and support email.
		String url = parametrosNotificacion.get(PARAM_URL_ACTIVACION);
		
		if(null == nombreCompleto || null == usuarioSoporteActivacion) {
			// parametros requeridos faltantes
			throw new SystemException(1006);
		}
		
		// Every property below comes from this one singleton, so both methods see the same
		// configuration values.
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();

		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.cambioDePerfil.nuevoAdmin.subject");
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.cambioDePerfil.nuevoAdmin.template");
        String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");

		// File(parent, child) joins the base template directory and the template name; with a null
		// parent the name alone is resolved relative to the working directory.
		File templateFile = new File(baseTemplateFile,templateFileName);
		
		if(!templateFile.exists() && !templateFile.canRead()) {
			// plantilla de email no encontrada
			throw new SystemException(1003, new Object[]{templateFileName});
		}
		
		StringBuilder stringMessageBuilder = new StringBuilder();
		
		try {
			// Replaces the empty builder created above with the file contents; an IOException is
			// rethrown with the same code 1003 and template name as a missing file, so callers see
			// one error for both cases.
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// Each pattern escapes the opening brace so it matches the literal placeholder; for
		// example, a template "Hola {nombre}" with name "Admin Uno" becomes "Hola Admin Uno", and
		// every occurrence is replaced.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", usuarioSoporteActivacion);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{url}", url);

		
		EmailVO emailVO = new EmailVO();
		emailVO.setFromAddress(fromUsername);
		emailVO.setSubject(tituloMensaje);
		emailVO.setText(mensajeReemplazo);
		emailVO.setToAddresses(direccionesDestinoEnvio);
		// The SMTP settings reuse the creacionAportante.nuevoUsuario keys, so changing those
		// properties affects these notifications too.
		emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
		emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));

		String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
		// Boolean.valueOf gives true only for the text "true" in any letter case; a missing or
		// null property yields false.
		emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));

		String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
		emailVO.setUseTLS(Boolean.valueOf(serverTLS));
		emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
		
		// The value of the encrypted.-prefixed property is passed to the EmailVO exactly as read,
		// with no transformation in this method.
		emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
        
        // Sending happens synchronously through the static sender; any exception it throws
        // propagates to the caller of this method.
        MailSender.sendMail(emailVO);
	}
	
	
	/**
	   *
	   * @param parametrosNotificacion Map&lt;String, String&gt; con los siguientes keys:
	   * <OL>
	   *                              <LI>nombre_completo
	   *                              <LI>nombre_admin_completo
	   *                              <LI>correoSoporte_activacion
	   *                              </OL>
	   * @param direccionesDestinoEnvio Collection&lt;String&gt; con las direcciones a enviar el email.
	   * @throws SystemException
	   *             <ul>
	   *             <li>params-nulo <div>ex: <code>enviarNotificacionActualAdmin(null, direcciones);</code></div>
	   *             <li>direcciones-nulo <div>ex: <code>enviarNotificacionActualAdmin(parametros, null);</code></div>
	   *             <li>direcciones-vacio <div>ex: <code>enviarNotificacionActualAdmin(parametros, new ArrayList());</code></div>
	   *             <li>params-incompletos <div>ex: <code>enviarNotificacionActualAdmin(mapParametros-sin-nombreAdmin-o-correoSoporte, direcciones);</code></div>
	   *             <li>email-plantilla-no-encontrada <div>ex: Cuando la ruta de la plantilla en el archivo de propiedades no es valida.</div>
	   *             </ul>
	   */
	public void enviarNotificacionActualAdmin(
			Map<String, String> parametrosNotificacion,
			Collection<String> direccionesDestinoEnvio) {
		
		// Uses the same error codes and check order as enviarNotificacionNuevoAdmin, so callers
		// can handle both methods alike.
		if (null == parametrosNotificacion) {
			// parametros nulos
			throw new SystemException(1004);
		}
		
		if(null == direccionesDestinoEnvio || direccionesDestinoEnvio.size()<=0) {
			// direcciones nulas o vacias
			throw new SystemException(1005);
		}
		
		// The nombre_completo key fills nombreCompletoAdmin, and the nombre_admin_completo key
		// fills nombreCompleto. So {nombreAdmin} in the template receives nombre_completo and
		// {nombre} receives nombre_admin_completo.
		String nombreCompletoAdmin = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
		String nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_ADMIN_COMPLETO);
		String usuarioSoporteActivacion = parametrosNotificacion.get(PARAM_CORREO_SOPORTE_ACTIVACION);
		
		// Only the nombre_admin_completo and correoSoporte_activacion values are required here;
		// nombre_completo is not checked.
		if(null == nombreCompleto || null == usuarioSoporteActivacion) {
			// parametros requeridos faltantes
			throw new SystemException(1006);
		}
		
		EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();

		// Only the subject and template keys differ from the new-admin notification; the sender
		// and server settings come from the same properties.
		String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.cambioDePerfil.actualAdmin.subject");
		String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.from");
		String templateFileName = emailPropertiesConfiguration.getValorPropiedad("gestionUsuarioDeAportante.cambioDePerfil.actualAdmin.template");
        String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");

		File templateFile = new File(baseTemplateFile,templateFileName);
		
		if(!templateFile.exists() && !templateFile.canRead()) {
			// plantilla de email no encontrada
			throw new SystemException(1003, new Object[]{templateFileName});
		}
		
		StringBuilder stringMessageBuilder = new StringBuilder();
		
		try {
			stringMessageBuilder = UtilidadesFile.readFile(templateFile);
		} catch (IOException ex) {
			throw new SystemException(1003, new Object[]{templateFileName}, ex);
		}
		
		String mensajeReemplazo = stringMessageBuilder.toString();
		
		// Replacing {nombre} first does not touch {nombreAdmin}, because the pattern needs the
		// closing brace right after "nombre". For example, "{nombre} y {nombreAdmin}" only has its
		// first placeholder changed by this line.
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombreAdmin}", nombreCompletoAdmin);
		mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", usuarioSoporteActivacion);

		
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
        
        // Hands the fully populated EmailVO to the sender; nothing is returned, so success is
        // signalled only by the absence of an exception.
        MailSender.sendMail(emailVO);
	}

}
