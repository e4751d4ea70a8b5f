package com.welvenex.common.biz.ejemplo;

import com.welvenex.common.biz.notification.ActivacionUsuarioAportanteEmail;
import com.welvenex.common.biz.notification.CreacionUsuarioInternoEmail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ejemplo de uso: envia la activacion de la cuenta de un aportante y la creacion
 * de un usuario interno SOI, con el logo, a las direcciones dadas como argumentos.
 * Se corre desde la carpeta notification para que encuentre templates/.
 */
public class EjemploNotificaciones {

	/**
	 * With no arguments the address list is empty, so the first call throws SystemException 1005
	 * and nothing is sent. The exception is unchecked, so if the first notification fails the
	 * second one is never tried.
	 */
	public static void main(String[] args) {
		List<String> destinos = Arrays.asList(args);

		Map<String, String> activacion = new HashMap<>();
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_NOMBRE_COMPLETO_USUARIO, "Ana Rojas");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_CONTRASENA_NO_ENCRIPTADA, "Cl4ve-Inicial");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_TOKEN, "T-4821");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_URL_ACTIVACION, "http://localhost:8080/activacion");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_TIPO_IDENTIFICACION_APORTANTE, "NIT");
		activacion.put(ActivacionUsuarioAportanteEmail.PARAM_NUMERO_IDENTIFICACION_APORTANTE, "900123456");
		new ActivacionUsuarioAportanteEmail().enviarNotificacion(activacion, destinos);

		// All four keys are required here. Leaving any of them out makes the call throw
		// SystemException 1007.
		Map<String, String> usuarioInterno = new HashMap<>();
		usuarioInterno.put(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO, "Luis Gomez");
		usuarioInterno.put(CreacionUsuarioInternoEmail.PARAM_CORREO_SOPORTE_ACTIVACION, "soporte@localhost");
		usuarioInterno.put(CreacionUsuarioInternoEmail.PARAM_NOMBRE_COMPLETO_USUARIO_INTERNO_LOG, "Ana Rojas");
		usuarioInterno.put(CreacionUsuarioInternoEmail.PARAM_NOMBRE_ROL, "Auditor");
		new CreacionUsuarioInternoEmail().enviarNotificacion(usuarioInterno, destinos);

		System.out.println("Notificaciones enviadas a " + destinos);
	}
}
