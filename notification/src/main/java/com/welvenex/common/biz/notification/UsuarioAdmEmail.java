/*
 * Sends the account creation email for an administrator user. It first checks that the parameter
 * map is present and the recipient collection is non-empty, then pulls six values and requires
 * three of them. It reads subject, sender and template keys under creacionUsuarioAdm.nuevoUsuario,
 * loads the template from the base.template directory and replaces six markers. It then fills an
 * EmailVO with the message and the SMTP settings stored under creacionAportante.nuevoUsuario and
 * sends it with MailSender.sendMail. When the template cannot be found or read, the
 * SystemException carries the template file name as an argument.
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
 * El presente componente es el encargado de enviar los correos de notificaci&oacute;n relacionados
 * con acciones de un administrador.
 * 
 */
public class UsuarioAdmEmail {


    /**
     * Nombre completa y apellidos del usuario.
     */
    public static final String PARAM_NOMBRE_COMPLETO = "nombre_completo";
    /**
     * Codigo del tipo de identificacion.
     */
    public static final String PARAM_CODIGO_TIPO_IDENTIFICACION = "codigo_tp_identificacion";
    /**
     * Numero del tipo de identificacion.
     */
    public static final String PARAM_NUMERO_IDENTIFICACION = "numero_identificacion";
    /**
     * Contraseña no encriptada para el ingreso a la aplicación web.
     */
    public static final String PARAM_CONTRASENA_NO_ENCRIPTADA = "contrasena_no_encriptada";
    /**
     * Correo de soporte donde se envian mensajes con respecto a la activación de la cuenta.
     */
    public static final String PARAM_CORREO_USUARIOADM_ACTIVACION = "correoUsuarioAdm_activacion";
    /**
     * Cuenta de usuario
     */
    public static final String PARAM_CUENTA_USUARIO = "cuenta_usuario";
        
    /**
     * Enviar la notificación de creación de cuenta de usuario administrador.
     * 
     * @param parametrosNotificacion parametros del delegado
     * @param direccionesDestinoEnvio correos destino
     */
    public void enviarNotificacion(Map<String, String> parametrosNotificacion, Collection<String> direccionesDestinoEnvio) {
        // A null map fails first, with 1004.
        if (parametrosNotificacion == null) {
            throw new SystemException(1004);
        }
        // Unlike RecuperacionClaveUsuarioEmail, an empty recipient collection is also rejected
        // with 1005, so at least one address reaches the VO.
        if (direccionesDestinoEnvio == null || direccionesDestinoEnvio.size() <= 0) {
            throw new SystemException(1005);
        }

        // Each value comes from the map by its PARAM_ key, and absent keys give null.
        String nombreCompleto = parametrosNotificacion.get(PARAM_NOMBRE_COMPLETO);
        String contrasenaNoEncriptada = parametrosNotificacion.get(PARAM_CONTRASENA_NO_ENCRIPTADA);
        String usuarioAdmActivacion = parametrosNotificacion.get(PARAM_CORREO_USUARIOADM_ACTIVACION);
        String codigoTpIdentificacion = parametrosNotificacion.get(PARAM_CODIGO_TIPO_IDENTIFICACION);
        String numeroIdentificacion = parametrosNotificacion.get(PARAM_NUMERO_IDENTIFICACION);
        String cuentaUsuario = parametrosNotificacion.get(PARAM_CUENTA_USUARIO);

        // Only the name, password and activation address are required, and a missing one fails
        // with 1009; the type code, document number and account are not checked.
        if (nombreCompleto == null || contrasenaNoEncriptada == null || usuarioAdmActivacion == null) {
            throw new SystemException(1009);
        }
        
        // leer los atributos del archivo de confiuracion
        EmailPropertiesConfiguration emailPropertiesConfiguration = EmailPropertiesConfiguration.getInstance();
        // All three template-related keys live under creacionUsuarioAdm.nuevoUsuario.
        String tituloMensaje = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioAdm.nuevoUsuario.subject");
        String fromUsername = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioAdm.nuevoUsuario.from");
        String templateFileName = emailPropertiesConfiguration.getValorPropiedad("creacionUsuarioAdm.nuevoUsuario.template");
        String baseTemplateFile = emailPropertiesConfiguration.getValorPropiedad("base.template");

        File templateFile = new File(baseTemplateFile, templateFileName);
        // Throws 1003 for a missing file and passes the template file name as an argument of the
        // exception.
        if (!templateFile.exists() && !templateFile.canRead()) {
            throw new SystemException(1003, new Object[]{templateFileName});
        }
        
        StringBuilder stringMessageBuilder = new StringBuilder();
        try {
            stringMessageBuilder = UtilidadesFile.readFile(templateFile);
        } catch (IOException ex) {
            // Read errors use the same code and argument and keep the IOException as the cause.
            throw new SystemException(1003, new Object[]{templateFileName}, ex);
        }

        String mensajeReemplazo = stringMessageBuilder.toString();
        // Markers are matched literally: "\\{nombre}" matches "{nombre}" only, not "{nombreX}".
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{nombre}", nombreCompleto);
        // Only the password is passed through Matcher.quoteReplacement, so any "$" or "\" in it is
        // copied as typed. The other values are treated as regex replacement strings.
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{contrasena}", Matcher.quoteReplacement(contrasenaNoEncriptada));
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{codigo_tp_identificacion}", codigoTpIdentificacion);
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{numero_identificacion}", numeroIdentificacion);
        // The administrator activation address fills the {correoSoporte} marker, the same marker
        // name the recovery templates use for the support address.
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{correoSoporte}", usuarioAdmActivacion);
        mensajeReemplazo = mensajeReemplazo.replaceAll("\\{cuenta_usuario}", cuentaUsuario);

        // populando VO para envio de mensajes.
        EmailVO emailVO = new EmailVO();
        emailVO.setFromAddress(fromUsername);
        emailVO.setSubject(tituloMensaje);
        emailVO.setText(mensajeReemplazo);
        emailVO.setToAddresses(direccionesDestinoEnvio);
        
        // Server name, port, authentication, TLS, credentials and SSL all come from the
        // creacionAportante.nuevoUsuario keys, which RecuperacionClaveUsuarioEmail also uses.
        emailVO.setServerName(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverName"));
        emailVO.setServerPort(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverPort"));
        String reqAuth = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverReqAuth");
        // Boolean.valueOf gives true only for "true" in any letter case; a missing property gives
        // false.
        emailVO.setServerRequiredAuthentication(Boolean.valueOf(reqAuth));
        String serverTLS = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverTLS");
        emailVO.setUseTLS(Boolean.valueOf(serverTLS));
        emailVO.setUsernameAuthentication(emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.usernameAuth"));
        emailVO.setPasswordAuthentication(emailPropertiesConfiguration.getValorPropiedad("encrypted.creacionAportante.nuevoUsuario.passwdAuth"));
        
        String useSSL = emailPropertiesConfiguration.getValorPropiedad("creacionAportante.nuevoUsuario.serverSSL");
        // SSL uses the same parsing and is set independently of TLS.
        emailVO.setUseSSL(Boolean.valueOf(useSSL));

        // envio del mensaje.
        MailSender.sendMail(emailVO);
    }

}
