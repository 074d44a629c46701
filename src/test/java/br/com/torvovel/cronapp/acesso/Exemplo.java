package br.com.torvovel.cronapp.acesso;

import api.entity.Autenticacao;
import api.entity.TokenDTO;
import api.entity.Usuario;

/**
 * Exemplo de uso da biblioteca contra o 'Acesso as Nuvens' de exemplo.properties: login, validação do token,
 * token UAA, informações do usuário e logout. Argumentos: usuário e senha.
 */
public class Exemplo {

    public static void main(String[] args) {
        AcessoService acesso = new AcessoService("exemplo.properties");
        try {
            // Needs two arguments; with fewer, the index exception is caught below and only its
            // message is printed.
            Autenticacao aut = acesso.login(new Usuario(args[0], args[1]));
            System.out.println("Login: " + aut.getUsername() + " cronapptk=" + aut.getCronapptk() + " cadastrotk=" + aut.getCadastrotk());
            TokenDTO dto = acesso.validaToken(aut.getCronapptk());
            // validaToken can return null instead of throwing, so null is printed as no user.
            System.out.println("Token validado: " + (dto == null ? "nenhum usuario" : dto.usuario));
            String uaa = acesso.getUaaToken(aut.getCronapptk());
            System.out.println("Payload do token UAA: " + acesso.getPayloadTokenUAA(uaa));
            System.out.println("Informacoes do usuario: " + acesso.getUserInfo(aut.getCronapptk()));
            // Logout comes last because every earlier call needs the cronapptk session alive.
            acesso.logout(aut.getUsername(), aut.getCronapptk());
            System.out.println("Logout feito.");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
