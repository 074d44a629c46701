package api.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Usuário do serviço 'Acesso as Nuvens', enviado no login e no logout.
 * 
 */
@XmlRootElement
public class Usuario implements Serializable {

	/**
	 * Número serial da classe serializável.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * Nome de login do usuário.
	 */
	private String username;

	/**
	 * Senha do usuário.
	 */
	private String password;

	/**
	 * Construtor.
	 */
	public Usuario() {
		
	}

	/**
	 * Construtor.
	 * @param aUsername - O {@link #getUsername()}.
	 * @param aPassword - O {@link #getPassword()}.
	 */
	public Usuario(String aUsername, String aPassword) {
		// Nothing is checked here: null or empty values are kept as given.
		this.username = aUsername;
		this.password = aPassword;
	}

	/**
	 * The no-argument constructor leaves both name and password null.
	 */
	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
