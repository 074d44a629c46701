/*
 * Runs AcessoService against a local HTTP service that is started once per class on loopback port
 * 18089, with admin credentials and a single user, maria. The service and the client are static,
 * so sessions opened by one test stay open during the others, and each test asks for its own fresh
 * token instead of sharing one. The tests cover token issue and validation, login, the UAA token
 * and its payload, user info and logout, checking both the results and the exact error messages.
 * The server is stopped after the last test so the port is released.
 */
package br.com.torvovel.cronapp.acesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.json.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import acessonuvens.ServicoAcessoNuvens;
import api.entity.Autenticacao;
import api.entity.TokenDTO;
import api.entity.Usuario;

public class AcessoServiceTest {

    /** A porta e as credenciais de admin de acesso-teste.properties. */
    private static final int PORTA = 18089;
    private static final String ADMIN = "admin";
    private static final String SENHA_ADMIN = "segredo-admin";

    private static ServicoAcessoNuvens servico;
    private static AcessoService acesso;

    @BeforeClass
    public static void iniciar() throws Exception {
        servico = new ServicoAcessoNuvens(PORTA, ADMIN, SENHA_ADMIN, Map.of("maria", "senha-maria"));
        acesso = new AcessoService("http://127.0.0.1:" + PORTA, ADMIN, SENHA_ADMIN);
    }

    @AfterClass
    public static void parar() {
        servico.parar();
    }

    @Test
    public void configuraDeArquivoProperties() throws Exception {
        // This passes only if acesso-teste.properties names the same port and admin credentials as
        // the constants above.
        AcessoService doArquivo = new AcessoService("acesso-teste.properties");
        String token = doArquivo.getToken("maria", "senha-maria");
        assertEquals("maria", doArquivo.validaToken(token).usuario);
    }

    @Test
    public void getTokenRecusaUsuarioOuSenhaVaziosAntesDaRequisicao() {
        // This class starts no service at this address, so the expected message can only come from
        // input checks made before any request.
        AcessoService semServico = new AcessoService("http://127.0.0.1:9", ADMIN, SENHA_ADMIN);
        // Each case (empty user, empty password, null user, null password) must give exactly the
        // same message.
        String[][] casos = { { "", "x" }, { "maria", "" }, { null, "x" }, { "maria", null } };
        for (String[] caso : casos) {
            Exception e = assertThrows(Exception.class, () -> semServico.getToken(caso[0], caso[1]));
            assertEquals("Usuario ou senha inv\u00e1lidos", e.getMessage());
        }
    }

    @Test
    public void getTokenDevolveOTokenEmitidoERecusaSenhaErrada() throws Exception {
        String token = acesso.getToken("maria", "senha-maria");
        assertEquals(token, acesso.validaToken(token).token);
        Exception e = assertThrows(Exception.class, () -> acesso.getToken("maria", "errada"));
        // Only the prefix is fixed, so the message may carry more text after it.
        assertTrue(e.getMessage().startsWith("Usuario/senha inv\u00e1lido(s)."));
    }

    @Test
    public void loginGeraCadastrotkDoUsuarioEToken() throws Exception {
        Autenticacao aut = acesso.login(new Usuario("maria", "senha-maria"));
        assertEquals("maria", aut.getUsername());
        // The cadastrotk must equal secret applied to the username followed by the cronapptk, for
        // example "maria" plus the issued token.
        assertEquals(Autenticacao.secret("maria" + aut.getCronapptk()), aut.getCadastrotk());
        assertThrows(Exception.class, () -> acesso.login(new Usuario("maria", "errada")));
    }

    @Test
    public void validaTokenNomeiaUsuarioEToken() throws Exception {
        String token = acesso.getToken("maria", "senha-maria");
        TokenDTO dto = acesso.validaToken(token);
        assertEquals("maria", dto.usuario);
        assertEquals(token, dto.token);
    }

    @Test
    public void tokenUaaTrazOUsuarioNoPayloadERecusaTokenDesconhecido() throws Exception {
        String uaa = acesso.getUaaToken(acesso.getToken("maria", "senha-maria"));
        JsonObject payload = acesso.getPayloadTokenUAA(uaa);
        assertEquals("maria", payload.getString("user_name"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> acesso.getUaaToken("desconhecido"));
        assertTrue(e.getMessage().startsWith("Token Inv\u00e1lido."));
    }

    @Test
    public void getUserInfoNomeiaOUsuarioERecusaTokenDesconhecido() throws Exception {
        String info = acesso.getUserInfo(acesso.getToken("maria", "senha-maria"));
        // Passing the body as the assertion message shows it if the check fails, and the quotes
        // make the check match a JSON string value.
        assertTrue(info, info.contains("\"maria\""));
        Exception e = assertThrows(Exception.class, () -> acesso.getUserInfo("desconhecido"));
        assertTrue(e.getMessage().startsWith("TokenInvalido."));
    }

    @Test
    public void logoutEncerraASessao() throws Exception {
        String token = acesso.getToken("maria", "senha-maria");
        acesso.logout("maria", token);
        // After logout, validaToken returns null for the ended session instead of throwing.
        assertNull(acesso.validaToken(token));
        // A second logout with the same token must fail, and with an exact message.
        Exception e = assertThrows(Exception.class, () -> acesso.logout("maria", token));
        assertEquals("Requisi\u00e7\u00e3o inv\u00e1lida.", e.getMessage());
    }
}
