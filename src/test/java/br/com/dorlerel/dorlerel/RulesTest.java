/*
 * Drives the app's screens by typing into fields, clicking and reading back the alert each attempt
 * raises, and compares it with the exact expected text: a title and a message joined by a bar,
 * either of which may be empty. Other tests call the Util classes directly with callbacks that add
 * each reply to a list, then wait for the list to reach a given size. Because of that wait, each
 * reply's index matches the order of the calls. Saved login settings are read back through
 * DataManager, and the CPF/CNPJ mask is tried on a bare EditText.
 */
package br.com.dorlerel.dorlerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SearchView;

import br.com.dorlerel.dorlerel.Fragment.Admin.LoginFragment;
import br.com.dorlerel.dorlerel.Fragment.TabAllProcessesFragment;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.extras.CpfCnpjMaks;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Actions.ActionsUtil;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;
import br.com.dorlerel.dorlerel.resource.Models.Entity.EntityUtil;
import br.com.dorlerel.dorlerel.resource.Models.Files.FilesUtil;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The checks, server replies and rules that the jobs rest on. */
public class RulesTest extends AppHarness {

    /**
     * Fills both login fields, clicks the button and returns alert()'s text, so each assertion
     * below covers one attempt.
     */
    private String logIn(String document, String password) {
        type(R.id.document, document);
        type(R.id.key, password);
        click(R.id.login_button);
        return alert();
    }

    @Test
    public void loginChecksAndServerReplies() {
        start();
        // Empty fields give the fill-in warning. The next three give the server's replies for an
        // unknown CPF, a wrong password and a CPF whose account has not been activated.
        assertEquals("Atenção|Por favor, preencha o CPF e a senha.", logIn("", ""));
        assertEquals("Login|CPF inexistente. Entre em contato com o Suporte dorleRel.", logIn("00000000191", PASSWORD));
        assertEquals("Login|CPF ou senha incorretos.", logIn(CPF, "errada123"));
        assertEquals("Login|Você precisa ativar seu cadastro antes de usar o dorleRel. Clique em Cadastre-se e preencha os campos.",
                logIn("11144477735", PASSWORD));

        // Calls getUser directly with a wrong password to count how many times the callback runs
        // for one failed request.
        List<Object> replies = new ArrayList<>();
        UserUtilSigleton.getUser(CPF, "errada123", "device", replies::add);
        // Waits for a fixed half second rather than for a list size, so that a second reply, if
        // one came, would have time to arrive and fail the check for exactly one.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, replies.size());

        // Moves the server's clock three days ahead, beyond the day before and after that a
        // token's date is accepted in, so a correct login gets the expired-token reply.
        server.clock = Clock.offset(Clock.systemUTC(), Duration.ofDays(3));
        assertEquals("Login|Token expirado!", logIn(CPF, PASSWORD));

        // Points calls at port 1 on this machine, where nothing is expected to answer. The alert
        // then has the connection message as its title and an empty second part.
        ServerSingleton.BaseUrl = "http://localhost:1/";
        assertEquals("Verifique sua conexão com a internet.|", logIn(CPF, PASSWORD));
        // None of the failed logins above leaves saved settings behind.
        assertNull(DataManager.getUserSettings());
    }

    @Test
    public void repliesThatAreNotJsonAreToldAsFailures() throws IOException {
        startLoggedIn();
        // Opens the first entity and waits until its process list has an adapter, so the search
        // below runs on a loaded screen.
        list(R.id.entities).performItemClick(null, 0, 0);
        waitFor(() -> shown() instanceof TabAllProcessesFragment && list(R.id.process_list).getAdapter() != null);
        // From here every call gets an HTML page instead of JSON, and a submitted search must show
        // the reply-failure alert.
        answerEveryCallWith("<html>Erro 502</html>");
        ((SearchView) view(R.id.search)).setQuery("piso", true);
        assertEquals("|Falha na resposta.", alert());

        List<Object> replies = new ArrayList<>();
        UserUtilSigleton.getUser(CPF, PASSWORD, "device", replies::add);
        EntityUtil.getEntities(CPF, PASSWORD, replies::add);
        ActionsUtil.getActionsRecent(CPF, PASSWORD, replies::add);
        ActionsUtil.getActionsFavorites(CPF, PASSWORD, replies::add);
        FilesUtil.getFiles(CPF, PASSWORD, "1", replies::add);
        // Five calls, so five replies are awaited before the body is changed.
        waitFor(() -> replies.size() == 5);
        // An empty body is a second kind of non-JSON reply. Every reply, for both bodies, must
        // come back as a MessageUtil rather than data.
        answerEveryCallWith("");
        FilesUtil.getFiles(CPF, PASSWORD, "1", replies::add);
        waitFor(() -> replies.size() == 6);
        for (Object reply : replies) {
            assertTrue(reply instanceof MessageUtil);
        }
    }

    @Test
    public void screensRotatedBeforeTheirReplyShowNothing() {
        start();
        type(R.id.document, CPF);
        type(R.id.key, PASSWORD);
        // clickAndLeave clicks and then rotates before the reply is handled. After both the login
        // and the sign-up attempts, the login screen must still be the one shown.
        clickAndLeave(R.id.login_button, this::rotate);
        menu(R.id.signup);
        fillSignUp("11144477735", "joao@exemplo.com.br", "joao12345", "joao12345");
        clickAndLeave(R.id.register_buton, this::rotate);
        assertTrue(shown() instanceof LoginFragment);

        // Starts again, this time already logged in, for the two screens that need a user.
        startLoggedIn();
        menu(R.id.change_password);
        type(R.id.user_current_pass, PASSWORD);
        type(R.id.user_new_pass, "nova12345");
        type(R.id.user_confirm_new_pass, "nova12345");
        clickAndLeave(R.id.update_pass_buton, this::rotate);
        // The new password still reaches the saved settings, though the screen was rotated before
        // the reply.
        assertEquals("nova12345", DataManager.getUserSettings().key);

        menu(R.id.account);
        type(R.id.user_key, "nova12345");
        clickAndLeave(R.id.update_buton, this::rotate);
        // After the account screen is rotated away, no fragment is shown.
        assertNull(shown());
    }

    /**
     * Name and phone are fixed, so only CPF, e-mail and the two password fields vary between
     * cases.
     */
    private void fillSignUp(String cpf, String email, String key, String confirmation) {
        type(R.id.user_name, "JOAO SOUZA");
        type(R.id.user_cpf, cpf);
        type(R.id.user_email, email);
        type(R.id.user_phone, "61988887777");
        type(R.id.user_key, key);
        type(R.id.user_key_confirm, confirmation);
    }

    private String signUp(String cpf, String email, String key, String confirmation) {
        fillSignUp(cpf, email, key, confirmation);
        click(R.id.register_buton);
        return alert();
    }

    @Test
    public void signupChecksAndServerReplies() {
        start();
        menu(R.id.signup);
        // An empty e-mail alone is enough for the fill-all warning.
        assertEquals("Atenção|Preencha todos os campos.", signUp("11144477735", "", "joao12345", "joao12345"));
        // "joao123" has seven characters, one short of the minimum of eight.
        assertEquals("Atenção|Sua senha deve ter no mínimo 8 letras ou números.", signUp("11144477735", "j@x.br", "joao123", "joao123"));
        assertEquals("Atenção|Senhas diferentes, tente novamente.", signUp("11144477735", "j@x.br", "joao12345", "joao54321"));
        assertEquals("Atenção|CPF inexistente. Entre em contato com o Suporte dorleRel.", signUp("00000000191", "j@x.br", "joao12345", "joao12345"));
        // This CPF is already activated, so the reply asks whether the password was forgotten.
        assertEquals("Atenção|Este cadastro já existe. Você esqueceu sua senha?", signUp(CPF, "j@x.br", "joao12345", "joao12345"));
        // A CPF that could be activated, but with an e-mail already held by another account, gets
        // the not-activated message.
        assertEquals("Atenção|Seus dados não foram ativados.", signUp("11144477735", "maria@exemplo.com.br", "joao12345", "joao12345"));
        // No sign-up attempt, failed or refused, saves login settings.
        assertNull(DataManager.getUserSettings());
    }

    private String saveAccount(String name, String email, String key) {
        type(R.id.user_name, name);
        type(R.id.user_email, email);
        type(R.id.user_key, key);
        click(R.id.update_buton);
        return alert();
    }

    @Test
    public void editAccountChecksAndEmailInUse() {
        startLoggedIn();
        menu(R.id.account);
        // Checks run in this order: empty name, missing current password, wrong current password,
        // then an e-mail already used by another account.
        assertEquals("Atenção|Por favor, preencha todos os dados.", saveAccount("", "maria@exemplo.com.br", PASSWORD));
        assertEquals("Atenção|Informe a senha atual.", saveAccount("MARIA", "maria@exemplo.com.br", ""));
        assertEquals("Atenção|A senha atual não confere.", saveAccount("MARIA", "maria@exemplo.com.br", "errada123"));
        assertEquals("Atenção|Este e-mail já está em uso.", saveAccount("MARIA", "joao@exemplo.com.br", PASSWORD));
        // After all four refusals the saved e-mail is still the original one.
        assertEquals("maria@exemplo.com.br", DataManager.getUserSettings().email);
    }

    private String changePassword(String current, String newPassword, String confirmation) {
        type(R.id.user_current_pass, current);
        type(R.id.user_new_pass, newPassword);
        type(R.id.user_confirm_new_pass, confirmation);
        click(R.id.update_pass_buton);
        return alert();
    }

    @Test
    public void changePasswordChecks() {
        startLoggedIn();
        menu(R.id.change_password);
        assertEquals("Atenção|Preencha todos os campos.", changePassword(PASSWORD, "", ""));
        // The current password is checked before the new one, so a wrong current password is
        // reported even though the new pair is valid.
        assertEquals("Atenção|A senha atual não confere.", changePassword("errada123", "nova12345", "nova12345"));
        assertEquals("Atenção|Sua senha deve ter no mínimo 8 letras ou números.", changePassword(PASSWORD, "nova123", "nova123"));
        assertEquals("Atenção|Digite a nova senha duas vezes.", changePassword(PASSWORD, "nova12345", "nova54321"));
        // "12345678" and "ABCDEFGH" both have eight characters yet get the length message, so a
        // new password must mix letters and digits, though the message speaks only of length.
        assertEquals("Atenção|Sua senha deve ter no mínimo 8 letras ou números.", changePassword(PASSWORD, "12345678", "12345678"));
        assertEquals("Atenção|Sua senha deve ter no mínimo 8 letras ou números.", changePassword(PASSWORD, "ABCDEFGH", "ABCDEFGH"));
        // No attempt changed the saved password.
        assertEquals(PASSWORD, DataManager.getUserSettings().key);
    }

    /**
     * Reduces each action to client_id:id, so a list prints as, for example, [2:3, 2:4] and can be
     * compared as one string.
     */
    private List<String> clientIds(List<ActionModel> actions) {
        List<String> ids = new ArrayList<>();
        for (ActionModel action : actions) {
            ids.add(action.getClient_id() + ":" + action.getId());
        }
        return ids;
    }

    @Test
    public void actionsAreKeptToTheChosenEntity() {
        // Saves settings directly instead of logging in, so the Util calls have a user to work
        // with.
        DataManager.saveUserSettings(new UserSettings(CPF, PASSWORD, "maria@exemplo.com.br", "MARIA DA SILVA", ""));
        List<Object> results = new ArrayList<>();
        // Marks action 1 of entity 1 as a favorite, and waits for that before switching entities.
        ActionsUtil.setActionFavorite("1", "1", results::add);
        waitFor(() -> results.size() == 1);

        // With entity 2 chosen, both lists must hold only entity 2's actions.
        ActionsUtil.currentIdEntity = "2";
        ActionsUtil.getActions(CPF, PASSWORD, "", results::add);
        waitFor(() -> results.size() == 2);
        ActionsUtil.getActionsFavorites(CPF, PASSWORD, results::add);
        waitFor(() -> results.size() == 3);
        // The index follows call order: 1 is the full list, whose two actions both belong to
        // entity 2. Index 2 is favorites, which is empty even though action 1 was favorited under
        // entity 1.
        assertEquals("[2:3, 2:4]", clientIds((List<ActionModel>) results.get(1)).toString());
        assertEquals("[]", clientIds((List<ActionModel>) results.get(2)).toString());
    }

    @Test
    public void savedLoginIsWholeOrNone() {
        // An empty e-mail makes the save keep nothing at all. A null last field, by contrast, is
        // saved.
        DataManager.saveUserSettings(new UserSettings(CPF, PASSWORD, "", "MARIA DA SILVA", ""));
        assertNull(DataManager.getUserSettings());
        DataManager.saveUserSettings(new UserSettings(CPF, PASSWORD, "maria@exemplo.com.br", "MARIA DA SILVA", null));
        assertNotNull(DataManager.getUserSettings());
        DataManager.removeUserSettings();
        assertNull(DataManager.getUserSettings());
    }

    @Test
    public void maskFormatsCpfAndCnpj() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The mask formats each text change by digit count. Seven digits give a partial CPF,
        // 529.982.2. Eleven give a full CPF, 529.982.247-25. Fourteen give a CNPJ,
        // 11.222.333/0001-81.
        field.addTextChangedListener(CpfCnpjMaks.insert(field));
        field.setText("5299822");
        assertEquals("529.982.2", field.getText().toString());
        field.setText("52998224725");
        assertEquals("529.982.247-25", field.getText().toString());
        field.setText("11222333000181");
        assertEquals("11.222.333/0001-81", field.getText().toString());
    }
}
