package com.welvenex.common.biz.model;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;

/**
 * Plain holder for one outgoing mail. It does no validation, and getters return the stored
 * references, not copies. Serializing it needs serializable collections in toAddresses and
 * archivosAdjuntos.
 */
public class EmailVO implements Serializable {
	/**
	 * Changing this value stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TEXT_CONTENT_TYPE = "text/plain";
	public static final String HTML_CONTENT_TYPE = "text/html";
	
	/**
	 * Direccion destino
	 */
	private Collection<String> toAddresses;

	/**
	 * Direccion desde donde se enviar el correo
	 */
	private String fromAddress;

	/**
	 * Asunto del correo
	 */
	private String subject;
	
	/**
	 * Texto del mensaje
	 */
	private String text;
	
	/**
	 * Nombre 0 IP del servidor STMP
	 */
	private String serverName;
	
	/**
	 * Puerto del servidor SMTP
	 */
	private String serverPort;
	
	/**
	 * Especifica si se utilizar TLS cn la autenticacion
	 */
	private boolean useTLS;
	
	/**
	 * Indica si el servidor SMTP requiere autenticacion 
	 */
	private boolean serverRequiredAuthentication;
	
	/**
	 * Username con el que se realizara la autenticacion en el Servidor SMTP. 
	 */
	private String usernameAuthentication;
	
	/**
	 * Password con el que se realizara la autenticacion en el Servidor SMTP. 
	 */
	private String passwordAuthentication;
	
	/**
	 * Archivos Adjuntos
	 */
	private Collection<File> archivosAdjuntos;

	/**
	 * Especifica si se utilizara SSL en la conexion con el servidor SMTP
	 */
	private boolean useSSL;

	/**
	 * Indica si se incluye el logo como imagen en linea del correo
	 */
	private boolean incluirLogo;

	/**
	 * Ruta del archivo del logo
	 */
	private String rutaLogo;

	/**
	 * Content-ID con el que el texto del correo hace referencia al logo
	 */
	private String cid;

	/**
	 * @return the addressees
	 */
	public Collection<String> getToAddresses() {
		// Must not be null when sending, because MailSender iterates it directly.
		return toAddresses;
	}

	/**
	 * @param addressees the addressees to set
	 */
	public void setToAddresses(Collection<String> addressees) {
		this.toAddresses = addressees;
	}

	/**
	 * @return the fromAddress
	 */
	public String getFromAddress() {
		return fromAddress;
	}

	/**
	 * @param fromAddress the fromAddress to set
	 */
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}


	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}


	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// fromAddress, attachments and logo fields are not printed. The password shows as "****"
		// when set and as "null" otherwise.
		StringBuilder ret = new StringBuilder();
		ret.append("[serverName=" + this.serverName + "]");
		ret.append("[serverPort=" + this.serverPort + "]");
		ret.append("[useTLS=" + this.useTLS + "]");
		ret.append("[serverRequiredAuthentication=" + this.serverRequiredAuthentication + "]");
		ret.append("[usernameAuthentication=" + this.usernameAuthentication + "]");
		// La contrasena no se muestra
		ret.append("[passwordAuthentication=" + (this.passwordAuthentication != null ? "****" : null) + "]");
		ret.append("[Subject=" + this.subject + "]");
		// The message text is printed in full.
		ret.append("[Text=" + this.text + "]");
		ret.append("[ToAddresses=");
		if(this.toAddresses != null){
			for(String address : this.toAddresses){
				ret.append("(" + address + ")");
			}
		}
		ret.append("]");
		
		return ret.toString();
	}


	/**
	 * @return the usernameAuthentication
	 */
	public String getUsernameAuthentication() {
		return usernameAuthentication;
	}


	/**
	 * @param usernameAuthentication the usernameAuthentication to set
	 */
	public void setUsernameAuthentication(String usernameAuthentication) {
		this.usernameAuthentication = usernameAuthentication;
	}


	/**
	 * @return the passwordAuthentication
	 */
	public String getPasswordAuthentication() {
		return passwordAuthentication;
	}


	/**
	 * @param passwordAuthentication the passwordAuthentication to set
	 */
	public void setPasswordAuthentication(String passwordAuthentication) {
		this.passwordAuthentication = passwordAuthentication;
	}


	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}


	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the serverPort
	 */
	public String getServerPort() {
		// Kept as text because it goes into the SMTP properties unchanged. It must not be null
		// when sending.
		return serverPort;
	}


	/**
	 * @param serverPort the serverPort to set
	 */
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * @return the serverRequiredAuthentication
	 */
	public boolean isServerRequiredAuthentication() {
		return serverRequiredAuthentication;
	}


	/**
	 * @param serverRequiredAuthentication the serverRequiredAuthentication to set
	 */
	public void setServerRequiredAuthentication(boolean serverRequiredAuthentication) {
		this.serverRequiredAuthentication = serverRequiredAuthentication;
	}


	/**
	 * @return the useTLS
	 */
	public boolean isUseTLS() {
		return useTLS;
	}


	/**
	 * @param useTLS the useTLS to set
	 */
	public void setUseTLS(boolean useTLS) {
		this.useTLS = useTLS;
	}

	/**
	 * @return the archivosAdjuntos
	 */
	public Collection<File> getArchivosAdjuntos() {
		// Null means no attachments; MailSender skips the loop.
		return archivosAdjuntos;
	}

	/**
	 * @param archivosAdjuntos the archivosAdjuntos to set
	 */
	public void setArchivosAdjuntos(Collection<File> archivosAdjuntos) {
		this.archivosAdjuntos = archivosAdjuntos;
	}

	/**
	 * @return the useSSL
	 */
	public boolean isUseSSL() {
		// Maps to mail.smtp.ssl.enable. useTLS maps to mail.smtp.starttls.enable, and the two are
		// set independently.
		return useSSL;
	}

	/**
	 * @param useSSL the useSSL to set
	 */
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	/**
	 * @return the incluirLogo
	 */
	public boolean isIncluirLogo() {
		return incluirLogo;
	}

	/**
	 * @param incluirLogo the incluirLogo to set
	 */
	public void setIncluirLogo(boolean incluirLogo) {
		this.incluirLogo = incluirLogo;
	}

	/**
	 * @return the rutaLogo
	 */
	public String getRutaLogo() {
		// Read only when incluirLogo is true, and then it must point to a readable file.
		return rutaLogo;
	}

	/**
	 * @param rutaLogo the rutaLogo to set
	 */
	public void setRutaLogo(String rutaLogo) {
		this.rutaLogo = rutaLogo;
	}

	/**
	 * @return the cid
	 */
	public String getCid() {
		// Stored without angle brackets; MailSender adds them when setting the header.
		return cid;
	}

	/**
	 * @param cid the cid to set
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	
	
}
