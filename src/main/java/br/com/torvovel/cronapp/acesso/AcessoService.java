package br.com.torvovel.cronapp.acesso;

import api.entity.Autenticacao;
import api.entity.TokenDTO;
import api.entity.Usuario;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.json.Json;
import javax.json.JsonObject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import util.PropertiesBean;

/**
 * Camada de acesso client Java do CronApp Ã  API REST do 'Acesso as Nuvens'.
 *
 */
public class AcessoService {

    /**
     * Url do mÃ©todo que gera o token no serviÃ§o do 'Acesso as Nuvens'
     */
    private String LOGIN_URL;

    /**
     * Url do mÃ©todo que invalida o token no serviÃ§o do 'Acesso as Nuvens'.
     */
    private String LOGOUT_URL;

    /**
     * Url do mÃ©todo que valida o token no serviÃ§o do 'Acesso as Nuvens'.
     */
    private String VALIDA_URL;

    /**
     * Url do mÃ©todo que gera o token UAA no serviÃ§o do 'Acesso as Nuvens'.
     */
    private String UAATOKEN_URL;

    /**
     * Url do mÃ©todo que recupera as informaÃ§Ãµes atreladas ao token no serviÃ§o do 'Acesso as Nuvens'.
     */
    private String USERINFO;

    /**
     * ObtÃ©m os dados de um properties file.
     */
    private PropertiesBean properties;

    

    /**
     * ACESSO_URL, CF_ADMIN_USER and CF_ADMIN_PASSWORD are read from this classpath resource.
     */
    public AcessoService(String propertiesFile) {
        this(new PropertiesBean(propertiesFile));
    }

    public AcessoService(String acessoUrl, String cfAdminUser, String cfAdminPassword) {
        this.properties = new PropertiesBean(acessoUrl, cfAdminUser, cfAdminPassword);
        load(properties);
    }

    public AcessoService(PropertiesBean _properties) {
        load(_properties);
    }

    /**
     * All five URLs are built from ACESSO_URL, so this must run before any request. Calling it
     * again points every method at the new host. An ACESSO_URL of X gives LOGIN_URL
     * X/api/rest/io/cronapp/Usuario/login.
     */
    public void load(PropertiesBean _properties) {
        properties = _properties;

        LOGIN_URL = properties.ACESSO_URL + "/api/rest/io/cronapp/Usuario/login";
        LOGOUT_URL = properties.ACESSO_URL + "/api/rest/io/cronapp/Usuario/logout";
        VALIDA_URL = properties.ACESSO_URL + "/api/rest/io/cronapp/Usuario/token/validar";
        UAATOKEN_URL = properties.ACESSO_URL + "/api/rest/io/cronapp/Usuario/uaa/token";
        USERINFO = properties.ACESSO_URL + "/api/rest/io/cronapp/oauth2/userinfo";
    }
    
	private void validate(String usuario, String senha) throws Exception {
		// The null checks come first so that isEmpty is never called on null.
		if (usuario == null || senha == null || usuario.isEmpty() || senha.isEmpty()) {
			throw new Exception("Usuario ou senha inv\u00e1lidos");
		}
	}

    /**
     * Valida o token no serviÃ§o do 'Acesso as Nuvens'
     */
    public TokenDTO validaToken(String token) {
        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(UriBuilder.fromUri(VALIDA_URL));

        // The admin credentials from properties are sent as query parameters next to the token.
        Response response = target.queryParam("admin", properties.CF_ADMIN_USER).queryParam("senha", properties.CF_ADMIN_PASSWORD).queryParam("token", token)
                .request().get();
        
        // Any status of 400 or above gives null without reading the body, so callers must treat
        // null as a rejected token.
        TokenDTO tokenDTO = response.getStatus() >= 400 ? null : response.readEntity(TokenDTO.class);
        response.close();
        client.close();
		return tokenDTO;
    }

    /**
     * MÃ©todo que realiza a autorizaÃ§Ã£o para chamada da API do 'Acesso as Nuvens'. Gera token no cronapp as nuvens.
     * 
     * @return token de autorizaÃ§Ã£o.
     */
    public String getUaaToken(String token) {
        Client client = ClientBuilder.newClient();

        WebTarget target = client.target(UriBuilder.fromUri(UAATOKEN_URL));

        Response response = target.queryParam("cronappTk", token).request().get();
        MultivaluedMap<String, String> headers = response.getStringHeaders();
        // The token comes from the first UAATk response header, not from the body.
        String uaaToken = headers.getFirst("UAATk");
        response.close();
        client.close();
        // A missing header raises an unchecked exception, unlike getToken, which throws a checked
        // one.
        if (uaaToken == null)
            throw new RuntimeException("Token Inv\u00e1lido. Msg:" + response);

        return uaaToken;
    }

    /**
     * MÃ©todo que encripta e gera um cadastroTk para auxiliarmos a autenticaÃ§Ã£o do controle de acesso.
     *
     * @return AutenticaÃ§Ã£o se username e senha forem validos.
     */
    public Autenticacao login(Usuario usuario) throws Exception {
        String cronAppTk = getToken(usuario);
        // cadastroTk is secret(username + cronAppTk). For user "ana" and token "T1", it hashes
        // PRIVATE_WORD + "anaT1" + PRIVATE_WORD.
        String cadastroTk = Autenticacao.secret(usuario.getUsername() + cronAppTk);
        return new Autenticacao(usuario.getUsername(), cronAppTk, cadastroTk);
    }

    /**
     * MÃ©todo que realiza o login de autorizaÃ§Ã£o do UsuÃ¡rio. Gera token no 'Acesso as Nuvens'.
     * 
     * @param username
     *            usuÃ¡rio do sistema de acesso as nuvens.
     * @return token de autorizaÃ§Ã£o.
     */
    public String getToken(String username, String senha) throws Exception {
    	// Null or empty credentials are rejected before any request is sent. The Usuario overload
    	// does not check them.
    	validate(username, senha);
        return getToken(new Usuario(username, senha));
    }

    /**
     * MÃ©todo que realiza o login de autorizaÃ§Ã£o do UsuÃ¡rio. Gera token no 'Acesso as Nuvens'.
     * 
     * @param usuario
     *            entidade UsuÃ¡rio do sistema de acesso as nuvens.
     * @return token de autorizaÃ§Ã£o.
     */
    public String getToken(Usuario usuario) throws Exception {
        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(UriBuilder.fromUri(LOGIN_URL));
        Response response = target.request().accept(MediaType.APPLICATION_JSON_TYPE).post(Entity.json(usuario), Response.class);
        MultivaluedMap<String, String> headers = response.getStringHeaders();
        // The token is returned in the CronAppTk header. The status code is not inspected, so an
        // absent header is the only failure signal.
        String token = headers.getFirst("CronAppTk");
        response.close();
        client.close();
        if (token == null)
            throw new Exception("Usuario/senha inválido(s). Msg:" + response);
        return token;
    }

    public void logout(String usuario, String token) throws Exception {
        Usuario entidadeUsuario = new Usuario();
        entidadeUsuario.setUsername(usuario);

        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(UriBuilder.fromUri(LOGOUT_URL));

        // The token is sent in the CronAppTk header and the username in the JSON body.
        Response response = target.request().header("CronAppTk", token).accept(MediaType.APPLICATION_JSON_TYPE)
		                    .post(Entity.json(entidadeUsuario));
        String output = response.readEntity(String.class);
        client.close();
        System.out.println("o:" + output + "/ " + response.getStatus());
        // The status is checked only after the body has been read, and any status of 400 or above
        // throws.
        if (response.getStatus() >= 400) {
            throw new Exception("Requisição inválida.");
        }
    }

    /**
     * MÃ©todo que recupera as propriedades de usuÃ¡rio a partir de um token de autorizaÃ§Ã£o validado previamente pelo CronApp, serviÃ§o.
     * 
     * @param cronAppTk
     *            token.
     * @return string no formato json
     */
    public String getUserInfo(String cronAppTk) throws Exception {
        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(UriBuilder.fromUri(USERINFO));
        Response response = target.queryParam("access_token", cronAppTk).request().accept(MediaType.APPLICATION_JSON_TYPE).get();
        String output = response.readEntity(String.class);
        client.close();
        // A null body or an error status both count as an invalid token.
        if (output == null || response.getStatus() >= 400)
            throw new Exception("TokenInvalido. Msg:" + response);
        return output;
    }

    public JsonObject getPayloadTokenUAA(String uaaToken) {
        // The dot is escaped because split takes a regex, where "." matches any character.
        String[] jwtParts = uaaToken.split("\\.");

        // Partes do JWT vêm em base64url
        JsonObject jwtHeader = Json.createReader(new ByteArrayInputStream(Base64.getUrlDecoder().decode(jwtParts[0]))).readObject();
        // Only the second segment, the payload, is returned. A token with fewer than two segments
        // throws ArrayIndexOutOfBoundsException.
        JsonObject jwtPayload = Json.createReader(new ByteArrayInputStream(Base64.getUrlDecoder().decode(jwtParts[1]))).readObject();
        return jwtPayload;
    }

}
