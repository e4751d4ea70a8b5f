package com.welvenex.common.biz.mail;

import com.lucasian.exception.SystemException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Da acceso a las propiedades de correo del archivo email.properties,
 * que se lee una sola vez del classpath.
 */
public class EmailPropertiesConfiguration {

	/**
	 * Built during class initialization, so email.properties is read once and the instance is
	 * visible to all threads without extra locking.
	 */
	private static final EmailPropertiesConfiguration INSTANCIA = new EmailPropertiesConfiguration();

	private final Properties propiedades = new Properties();

	private EmailPropertiesConfiguration() {
		try (InputStream entrada = EmailPropertiesConfiguration.class.getResourceAsStream("/email.properties")) {
			propiedades.load(entrada);
		} catch (IOException ex) {
			// Only an IOException becomes SystemException 1001; any other loading failure escapes
			// class initialization.
			throw new SystemException(1001, new Object[]{"email.properties"}, ex);
		}
	}

	/**
	 * @return la unica instancia
	 */
	public static EmailPropertiesConfiguration getInstance() {
		return INSTANCIA;
	}

	/**
	 * @param llave la llave de la propiedad
	 * @return el valor de la propiedad, o null si no existe
	 */
	public String getValorPropiedad(String llave) {
		return propiedades.getProperty(llave);
	}
}
