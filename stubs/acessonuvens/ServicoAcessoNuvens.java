/*
 * Stand-in do serviço 'Acesso as Nuvens', que não se tem aqui: um servidor HTTP pequeno, só em 127.0.0.1,
 * que atende as chamadas de AcessoService sob /api/rest/io/cronapp/ com sessões de verdade, para os testes
 * e o exemplo. Não é o serviço real.
 */
package acessonuvens;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.json.Json;
import javax.json.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicoAcessoNuvens {

    private static final String RAIZ = "/api/rest/io/cronapp/";

    private final HttpServer servidor;
    private final String admin;
    private final String senhaAdmin;
    private final Map<String, String> usuarios;
    /** Sessões vivas: token para usuário. */
    private final Map<String, String> sessoes = new ConcurrentHashMap<>();
    /** Chave HMAC-SHA256 dos JWT, feita ao iniciar. */
    private final byte[] chaveJwt = new byte[32];

    public ServicoAcessoNuvens(int porta, String admin, String senhaAdmin, Map<String, String> usuarios) throws IOException {
        this.admin = admin;
        this.senhaAdmin = senhaAdmin;
        this.usuarios = usuarios;
        new SecureRandom().nextBytes(chaveJwt);
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext(RAIZ, this::atender);
        servidor.start();
    }

    public int getPorta() {
        return servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        try (troca) {
            String caminho = troca.getRequestURI().getPath().substring(RAIZ.length());
            Map<String, String> consulta = consulta(troca.getRequestURI().getRawQuery());
            switch (caminho) {
                case "Usuario/login": {
                    JsonObject corpo = ler(troca.getRequestBody());
                    String username = corpo.getString("username", null);
                    String senha = corpo.getString("password", null);
                    if (username == null || senha == null || !senha.equals(usuarios.get(username))) {
                        responder(troca, 401, null);
                        break;
                    }
                    String token = UUID.randomUUID().toString();
                    sessoes.put(token, username);
                    troca.getResponseHeaders().add("CronAppTk", token);
                    responder(troca, 200, null);
                    break;
                }
                case "Usuario/logout": {
                    String token = troca.getRequestHeaders().getFirst("CronAppTk");
                    String username = ler(troca.getRequestBody()).getString("username", null);
                    boolean encerrada = token != null && username != null && sessoes.remove(token, username);
                    responder(troca, encerrada ? 200 : 401, null);
                    break;
                }
                case "Usuario/token/validar": {
                    if (!admin.equals(consulta.get("admin")) || !senhaAdmin.equals(consulta.get("senha"))) {
                        responder(troca, 403, null);
                        break;
                    }
                    String token = consulta.get("token");
                    String usuario = usuarioDaSessao(token);
                    responder(troca, usuario == null ? 401 : 200, usuario == null ? null
                            : Json.createObjectBuilder().add("usuario", usuario).add("token", token).build());
                    break;
                }
                case "Usuario/uaa/token": {
                    String usuario = usuarioDaSessao(consulta.get("cronappTk"));
                    if (usuario != null) {
                        troca.getResponseHeaders().add("UAATk", jwt(usuario));
                    }
                    responder(troca, usuario == null ? 401 : 200, null);
                    break;
                }
                case "oauth2/userinfo": {
                    String usuario = usuarioDaSessao(consulta.get("access_token"));
                    responder(troca, usuario == null ? 401 : 200, usuario == null ? null
                            : Json.createObjectBuilder().add("sub", usuario).add("user_name", usuario).build());
                    break;
                }
                default:
                    responder(troca, 404, null);
            }
        }
    }

    private String usuarioDaSessao(String token) {
        return token == null ? null : sessoes.get(token);
    }

    private String jwt(String usuario) {
        long agora = System.currentTimeMillis() / 1000;
        String cabecalho = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = base64Url(Json.createObjectBuilder().add("user_name", usuario).add("iat", agora)
                .add("exp", agora + 3600).build().toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(chaveJwt, "HmacSHA256"));
            byte[] assinatura = mac.doFinal((cabecalho + "." + payload).getBytes(StandardCharsets.US_ASCII));
            return cabecalho + "." + payload + "." + base64Url(assinatura);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] valor) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(valor);
    }

    private static JsonObject ler(InputStream corpo) {
        return Json.createReader(corpo).readObject();
    }

    private static Map<String, String> consulta(String consulta) {
        Map<String, String> valores = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    valores.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                            URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return valores;
    }

    private static void responder(HttpExchange troca, int status, JsonObject json) throws IOException {
        if (json == null) {
            troca.sendResponseHeaders(status, -1);
            return;
        }
        byte[] corpo = json.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().add("Content-Type", "application/json");
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    /**
     * Inicia o stand-in: porta, admin, senha do admin, depois pares usuario=senha.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> usuarios = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            int igual = args[i].indexOf('=');
            usuarios.put(args[i].substring(0, igual), args[i].substring(igual + 1));
        }
        ServicoAcessoNuvens servico = new ServicoAcessoNuvens(Integer.parseInt(args[0]), args[1], args[2], usuarios);
        System.out.println("Stand-in do 'Acesso as Nuvens' em http://127.0.0.1:" + servico.getPorta());
        Thread.currentThread().join();
    }
}
