/*
 * Holds the user and token that validaToken reads from a successful validation response.
 */
package api.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TokenDTO implements Serializable{
		public String usuario;
		public String token;
}
