/*
 * Stand-in for the com.lucasian common library, which can't be had here:
 * only the constructors this project calls.
 */
package com.lucasian.exception;

import java.util.Arrays;

/**
 * Excepcion de sistema no verificada. Su mensaje lleva el codigo de error
 * y, si los hay, sus parametros, por ejemplo <code>1003 [plantilla.html]</code>.
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SystemException(int codigo) {
		this(codigo, null, null);
	}

	public SystemException(int codigo, Object[] parametros) {
		this(codigo, parametros, null);
	}

	public SystemException(int codigo, Throwable causa) {
		this(codigo, null, causa);
	}

	public SystemException(int codigo, Object[] parametros, Throwable causa) {
		super(codigo + (parametros == null ? "" : " " + Arrays.toString(parametros)), causa);
	}
}
