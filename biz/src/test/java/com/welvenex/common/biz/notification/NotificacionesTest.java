/*
 * Drives each notification class of the biz module with parameter maps built by
 * PruebaCorreo.parametros and sends them to the two DESTINOS through GreenMail. verificar then
 * checks that the subject matches, that every value given appears in the HTML body and that no
 * {placeholder} is left. The last test maps missing input to SystemException codes. The static
 * import brings in the ActivacionUsuarioAportanteEmail parameter keys, which are used without a
 * class prefix.
 */
package com.welvenex.common.biz.notification;

import static com.welvenex.common.biz.notification.ActivacionUsuarioAportanteEmail.*;

import com.welvenex.common.biz.mail.PruebaCorreo;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

/**
 * Envia cada notificacion del modulo biz a GreenMail y lee el mensaje recibido.
 */
public class NotificacionesTest extends PruebaCorreo {

	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets its own sender.
	 */
	private final ActivacionUsuarioAportanteEmail activacion = new ActivacionUsuarioAportanteEmail();

	/**
	 * Returns a new HashMap on each call, so a test can add PARAM_ASUNTO without affecting the
	 * others. The $ and the backslash in the password are special in java.util.regex replacement
	 * strings, and the tests expect them to arrive literally.
	 */
	private static Map<String, String> datosActivacion() {
		return parametros(PARAM_NOMBRE_COMPLETO_USUARIO, "Ana Rojas", PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve$1\\",
				PARAM_TOKEN, "T-42", PARAM_URL_ACTIVACION, "http://localhost/activar",
				PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				PARAM_TIPO_IDENTIFICACION_APORTANTE, "NIT", PARAM_NUMERO_IDENTIFICACION_APORTANTE, "900123");
	}

	@Test
	public void activacionConToken() throws Exception {
		activacion.enviarNotificacion(datosActivacion(), DESTINOS);

		// The contributor's type and number are expected joined by one space, as "NIT 900123".
		verificar("Activacion de su cuenta", "Ana Rojas", "cl4ve$1\\", "T-42", "http://localhost/activar",
				"soporte@localhost", "NIT 900123");
	}

	@Test
	public void activacionDelAdministradorConAsuntoPropio() throws Exception {
		Map<String, String> parametros = datosActivacion();
		// This variant takes its subject from PARAM_ASUNTO, so the expected subject is the value
		// put here.
		parametros.put(PARAM_ASUNTO, "Bienvenido administrador");
		activacion.enviarNotificacionAdmin(parametros, DESTINOS);

		verificar("Bienvenido administrador", "Usted es el administrador del aportante NIT 900123", "Ana Rojas",
				"cl4ve$1\\", "T-42", "http://localhost/activar", "soporte@localhost");
	}

	@Test
	public void activacionSinToken() throws Exception {
		// No token or URL here. The identification is expected as the type followed by
		// PARAM_IDENTIFICACION_USUARIO, giving "CC 52123".
		activacion.enviarNotificacionSinToken(parametros(PARAM_NOMBRE_COMPLETO_USUARIO, "Ana Rojas",
				PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve", PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				PARAM_IDENTIFICACION_USUARIO, "52123", PARAM_TIPO_IDENTIFICACION_APORTANTE, "CC"), DESTINOS);

		verificar("Informacion de su cuenta", "Ana Rojas", "cl4ve", "soporte@localhost", "CC 52123");
	}

	@Test
	public void creacionDeUsuarioDelAportanteSinToken() throws Exception {
		// Both identifications are given, and the expected text pairs the type with the
		// contributor number, "NIT 900123".
		activacion.enviarNotificacionCreacionUsuarioSinToken(parametros(PARAM_NOMBRE_COMPLETO_USUARIO, "Ana Rojas",
				PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve", PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				PARAM_IDENTIFICACION_USUARIO, "52123", PARAM_TIPO_IDENTIFICACION_APORTANTE, "NIT",
				PARAM_NUMERO_IDENTIFICACION_APORTANTE, "900123"), DESTINOS);

		verificar("Creacion de su usuario", "Ana Rojas", "cl4ve", "soporte@localhost", "NIT 900123");
	}

	@Test
	public void creacionDeUsuarioInterno() throws Exception {
		new CreacionUsuarioInternoEmail().enviarNotificacion(parametros(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				CreacionUsuarioInternoEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost",
				CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG, "Luis Gomez"), DESTINOS);

		verificar("Creacion de usuario interno", "Ana Rojas", "soporte@localhost", "Luis Gomez");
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

		// PARAM_NOMBRE_ADMIN_COMPLETO is the person greeted, while PARAM_NOMBRE_COMPLETO is named
		// as the new administrator.
		verificar("Cambio de administrador", "Hola Luis Gomez", "Ana Rojas es ahora el administrador", "soporte@localhost");
	}

	/**
	 * Extra pairs go in first and the three common keys are put over them, so a common key passed
	 * as an extra is overwritten. With no extras the map holds just the three keys. Extras must
	 * come in key/value pairs.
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

		// Expected as the name followed by the type and number in parentheses.
		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "Acme SAS (NIT 900123)");
	}

	@Test
	public void recuperacionDeClaveDelUsuarioSA() throws Exception {
		// Only the three common keys are given. The aportante variant rejects this same map with
		// 1006.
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
		new RecuperacionClaveUsuarioEmail().enviarNotificacionUsuarioPA(datosRecuperacion(
				RecuperacionClaveUsuarioEmail.PARAM_NOMBRE_ADMINISTRADORA, "Fondo Uno"), DESTINOS);

		verificar("Recuperacion de contrasena", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "Fondo Uno");
	}

	@Test
	public void creacionDeUsuarioAdministrador() throws Exception {
		new UsuarioAdmEmail().enviarNotificacion(parametros(UsuarioAdmEmail.PARAM_NOMBRE_COMPLETO, "Ana Rojas",
				UsuarioAdmEmail.PARAM_CONTRASENA_NO_ENCRIPTADA, "cl4ve$1\\", UsuarioAdmEmail.PARAM_CORREO_USUARIOADM_ACTIVACION, "soporte@localhost",
				UsuarioAdmEmail.PARAM_CODIGO_TIPO_IDENTIFICACION, "CC", UsuarioAdmEmail.PARAM_NUMERO_IDENTIFICACION, "52123"), DESTINOS);

		verificar("Creacion de usuario administrador", "Ana Rojas", "cl4ve$1\\", "soporte@localhost", "CC 52123");
	}

	/**
	 * fallaCon compares the message to the bare code, and SystemException appends " [...]" when it
	 * is given parameters, so each failure here must carry no parameters. fallaCon also checks
	 * that nothing was sent.
	 */
	@Test
	public void rechazaParametrosYDireccionesFaltantes() {
		fallaCon(1004, () -> activacion.enviarNotificacion(null, DESTINOS));
		fallaCon(1005, () -> activacion.enviarNotificacionSinToken(datosActivacion(), null));
		// The map is empty, yet the code is 1005, so the empty address list is reported before any
		// missing parameter.
		fallaCon(1005, () -> new GestionUsuarioDeAportanteEmail().enviarNotificacionNuevoAdmin(parametros(), new ArrayList<String>()));
		fallaCon(1006, () -> activacion.enviarNotificacion(parametros(PARAM_NOMBRE_COMPLETO_USUARIO, "Ana Rojas"), DESTINOS));
		// The common recovery data lacks the aportante keys that recuperacionDeClaveDelAportante
		// adds.
		fallaCon(1006, () -> new RecuperacionClaveUsuarioEmail().enviarNotificacion(datosRecuperacion(), DESTINOS));
		// Each class reports missing parameters with its own code: 1007 here and 1009 for
		// UsuarioAdmEmail.
		fallaCon(1007, () -> new CreacionUsuarioInternoEmail().enviarNotificacion(parametros(), DESTINOS));
		fallaCon(1009, () -> new UsuarioAdmEmail().enviarNotificacion(parametros(), DESTINOS));
	}
}
