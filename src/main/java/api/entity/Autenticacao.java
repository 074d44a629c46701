package api.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import util.Hash;

/**
 * Resposta de autenticação ao cliente.
 * 
 */
@XmlRootElement
public class Autenticacao implements Serializable {
	
	/**
	 * Número serial da classe serializável.
	 */
	private static final long serialVersionUID = -1L;
	
	/**
	 * Palavra usada para gerar o hash SHA256 do {@link #cadastrotk}.
	 */
	private static final String PRIVATE_WORD = "PRIVATE_WORD_PLACEHOLDER"; 
	
	/**
	 * Nome de login do {@link Usuario}. O {@link Usuario#getUsername()}.
	 */
	private String username;
	
	/**
	 * Token gerado para o {@link Usuario} devidamente autenticado perante o serviço Cronapp.
	 */
	private String cronapptk;
	
	/**
	 * Hash SHA256 gerado a partir do {@link #cronapptk}.
	 */
	private String cadastrotk;
	
	public String getUsername() {
		return username;
	}

	public String getCronapptk() {
		return cronapptk;
	}

	public String getCadastrotk() {
		return cadastrotk;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setCronapptk(String cronapptk) {
		this.cronapptk = cronapptk;
	}

	public void setCadastrotk(String cadastrotk) {
		this.cadastrotk = cadastrotk;
	}

	/**
	 * Construtor.
	 */
	public Autenticacao() {
		
	}

	/**
	 * Construtor.
	 * @param aUsername - O {@link #getUsername()}.
	 * @param aCronapptk - O {@link #getCronapptk()}.
	 * @param aCadastrotk - O {@link #getCadastrotk()}
	 */
	public Autenticacao(String aUsername, String aCronapptk, String aCadastrotk) {
		// Arguments are stored as given. Nothing here checks that cadastrotk equals
		// secret(username + cronapptk).
		this.username = aUsername;
		this.cronapptk = aCronapptk;
		this.cadastrotk = aCadastrotk;
	}
	
	/**
	 * Hash SHA256 baseado em {@link Autenticacao#PRIVATE_WORD}.
	 * @return Retorna o hash SHA256 do {@link Autenticacao#PRIVATE_WORD} + value + {@link Autenticacao#PRIVATE_WORD}.
	 */
	public static String secret(String value) {
		// The value is wrapped in PRIVATE_WORD on both sides before hashing. For value "anaT1",
		// the hash is taken over PRIVATE_WORD + "anaT1" + PRIVATE_WORD. Changing PRIVATE_WORD
		// changes every cadastrotk produced afterwards.
		String word = PRIVATE_WORD + value +PRIVATE_WORD;
		return Hash.SHA256(word);
	}

}
