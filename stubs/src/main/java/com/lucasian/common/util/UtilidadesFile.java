/*
 * Stand-in for the com.lucasian common library, which can't be had here:
 * only the method this project calls.
 */
package com.lucasian.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UtilidadesFile {

	/**
	 * @param archivo el archivo a leer
	 * @return todo el texto del archivo, leido como UTF-8
	 * @throws IOException si el archivo no se puede leer
	 */
	public static StringBuilder readFile(File archivo) throws IOException {
		return new StringBuilder(new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));
	}
}
