/*
 * Runs the notification-module classes against GreenMail with the same verificar checks. It covers
 * the parameters these versions add, such as the role and the user account, and it covers the
 * inline logo. verificarLogo ties the body to the image part by reading the cid: reference in the
 * HTML and matching it to the second part's Content-ID. The last test maps missing input to
 * SystemException codes.
 */
package com.welvenex.common.biz.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvenex.common.biz.mail.PruebaCorreo;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

/**
 * Envia cada notificacion del modulo notification a GreenMail y lee el mensaje recibido.
 */
public class NotificacionesCompletasTest extends PruebaCorreo {

	/**
	 * Includes PARAM_NOMBRE_ROL, which the internal-user notification needs here; removing only
	 * that key gives 1007.
	 */
	private static Map<String, String> datosUsuarioInterno() {
		return parametros(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				CreacionUsuarioInternoEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG, "Luis Gomez",
				CreacionUsuarioInternoEmail.PARAM_NOMBRE_ROL, "Auditor");
	}

	/**
	 * Verifica que el logo va en linea con el Content-ID al que apunta el cid: del cuerpo.
	 */
	private static void verificarLogo(MimeMultipart partes) throws Exception {
		// Captures the text between cid: and the closing quote. For src="cid:abc", group 1 is
		// "abc", so the header must read "<abc>". Only the first match is used.
		Matcher cid = Pattern.compile("src=\"cid:([^\"]+)\"").matcher((String) partes.getBodyPart(0).getContent());
		assertTrue(cid.find());
		// Index 1 is the logo because MailSender adds the body first and the logo right after it,
		// before any attachment.
		BodyPart logo = partes.getBodyPart(1);
		assertEquals("<" + cid.group(1) + ">", logo.getHeader("Content-ID")[0]);
		// Besides matching the Content-ID, the part must be typed image/png.
		assertTrue(logo.isMimeType("image/png"));
	}

	@Test
	public void creacionDeUsuarioInternoSOIConLogo() throws Exception {
		new CreacionUsuarioInternoEmail().enviarNotificacion(datosUsuarioInterno(), DESTINOS);

		// The activation URL is not among the parameters, yet it is expected in the body. The role
		// is expected as "rol Auditor".
		verificarLogo(verificar("Creacion de usuario interno", "Ana Rojas", "soporte@localhost", "Luis Gomez",
				"rol Auditor", "http://localhost:8080/soi/activacion"));
	}

	@Test
	public void creacionDeUsuarioInternoPCSSConLogo() throws Exception {
		new CreacionUsuarioInternoEmail().enviarNotificacionPCSS(datosUsuarioInterno(), DESTINOS);

		// Same data as the SOI case; only the subject and the path of the activation URL are
		// expected to differ.
		verificarLogo(verificar("Creacion de usuario interno PCSS", "Ana Rojas", "soporte@localhost", "Luis Gomez",
				"rol Auditor", "http://localhost:8080/pcss/activacion"));
	}

	@Test
	public void nuevoAdministrador() throws Exception {
		new GestionUsuarioDeAportanteEmail().enviarNotificacionNuevoAdmin(parametros(GestionUsuarioDeAportanteEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				GestionUsuarioDeAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				GestionUsuarioDeAportanteEmail.PARAM_URL_ACTIVACION, "http://localhost/ingreso"), DESTINOS);

		verificar("Usted es el nuevo administrador", "Ana Rojas", "soporte@localhost", "http://localhost/ingreso");
	}

	@Test
	public void actualAdministrador() throws Exception {
		new GestionUsuarioDeAportanteEmail().enviarNotificacionActualAdmin(parametros(GestionUsuarioDeAportanteEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				GestionUsuarioDeAportanteEmail.PARAM_NOMBRE_ADMIN_COMPLETO, "Luis Gomez",
				GestionUsuarioDeAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost"), DESTINOS);

		verificar("Cambio de administrador", "Hola Luis Gomez", "Ana Rojas es ahora el administrador", "soporte@localhost");
	}

	/**
	 * Extras go in first and the three common keys are put over them, so a common key passed as an
	 * extra is overwritten.
	 */
	private static Map<String, String> datosRecuperacion(String... adicionales) {
		Map<String, String> parametros = parametros(adicionales);
		parametros.putAll(parametros(RecuperacionClaveUsuarioEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				RecuperacionClaveUsuarioEmail.PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve$1\\",
				RecuperacionClaveUsuarioEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost"));
		return parametros;
	}

	@Test
	public void recuperacionDeClaveDelAportante() throws Exception {
		new RecuperacionClaveUsuarioEmail().enviarNotificacion(datosRecuperacion(
				RecuperacionClaveUsuarioEmail.PARAM_TIPO_ID_APORTANTE, "NIT", RecuperacionClaveUsuarioEmail.PARAM_ID_APORTANTE, "900123",
				RecuperacionClaveUsuarioEmail.PARAM_NOMBRE_APORTANTE, "Acme SAS"), DESTINOS);

		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "Acme SAS (NIT 900123)");
	}

	@Test
	public void recuperacionDeClaveDelUsuarioSA() throws Exception {
		new RecuperacionClaveUsuarioEmail().enviarNotificacionUsuarioSA(datosRecuperacion(), DESTINOS);

		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost");
	}

	@Test
	public void recuperacionDeClaveDelBanco() throws Exception {
		new RecuperacionClaveUsuarioEmail().enviarNotificacionUsuarioPB(datosRecuperacion(
				RecuperacionClaveUsuarioEmail.PARAM_NOMBRE_BANCO, "Banco Central"), DESTINOS);

		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "Banco Central");
	}

	@Test
	public void recuperacionDeClaveDeLaAdministradora() throws Exception {
		// In this variant the account is expected as "cuenta arojas", while UsuarioAdmEmail
		// expects "cuenta es arojas".
		new RecuperacionClaveUsuarioEmail().enviarNotificacionUsuarioPA(datosRecuperacion(
				RecuperacionClaveUsuarioEmail.PARAM_NOMBRE_ADMINISTRADORA, "Fondo Uno",
				RecuperacionClaveUsuarioEmail.PARAM_CUENTA_USUARIO, "arojas"), DESTINOS);

		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "Fondo Uno", "cuenta arojas");
	}

	@Test
	public void creacionDeUsuarioAdministrador() throws Exception {
		new UsuarioAdmEmail().enviarNotificacion(parametros(UsuarioAdmEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				UsuarioAdmEmail.PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve$1\\", UsuarioAdmEmail.PARAM_CORREO_USUARIOADM_ACTIVACION, "soporte@localhost",
				UsuarioAdmEmail.PARAM_CODIGO_TIPO_IDENTIFICACION, "CC", UsuarioAdmEmail.PARAM_NUMERO_IDENTIFICACION, "52123",
				UsuarioAdmEmail.PARAM_CUENTA_USUARIO, "arojas"), DESTINOS);

		verificar("Creacion de usuario administrador", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "CC 52123", "cuenta es arojas");
	}

	@Test
	public void rechazaParametrosYDireccionesFaltantes() {
		// Each expected message is the bare code, so these failures carry no parameters, and
		// nothing may reach GreenMail.
		fallaCon(1004, () -> new UsuarioAdmEmail().enviarNotificacion(null, DESTINOS));
		fallaCon(1005, () -> new RecuperacionClaveUsuarioEmail().enviarNotificacionUsuarioSA(datosRecuperacion(), null));
		// An empty list counts as missing addresses, the same as null.
		fallaCon(1005, () -> new CreacionUsuarioInternoEmail().enviarNotificacionPCSS(datosUsuarioInterno(), new ArrayList<String>()));
		// An empty map with valid addresses gives this class's missing-parameter code.
		fallaCon(1006, () -> new GestionUsuarioDeAportanteEmail().enviarNotificacionActualAdmin(parametros(), DESTINOS));
		// Removing the role touches no other test, since datosUsuarioInterno builds a new map on
		// each call.
		Map<String, String> sinRol = datosUsuarioInterno();
		sinRol.remove(CreacionUsuarioInternoEmail.PARAM_NOMBRE_ROL);
		fallaCon(1007, () -> new CreacionUsuarioInternoEmail().enviarNotificacion(sinRol, DESTINOS));
		// Only the name is given, so the remaining UsuarioAdmEmail keys are missing, which gives
		// that class's own code, 1009.
		fallaCon(1009, () -> new UsuarioAdmEmail().enviarNotificacion(parametros(UsuarioAdmEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas"), DESTINOS));
	}
}
