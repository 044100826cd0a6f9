/*
 * Drives MainActivity through each user task against the stub backend, whose seed data the
 * assertions rely on: one seeded user, two entities, and entity 1 holding two actions. Most tests
 * build on openProcessList and openProcess, which log in through saved settings, tap an entity and
 * wait for the reply. They then check fragments, list counts, alerts, started intents and the
 * stub's outbox.
 */
package br.com.dorlerel.dorlerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.dorlerel.dorlerel.Fragment.Admin.ChangePassword;
import br.com.dorlerel.dorlerel.Fragment.Admin.EditAccountFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.LoginFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.SignupFragment;
import br.com.dorlerel.dorlerel.Fragment.ProcessFilesFragment;
import br.com.dorlerel.dorlerel.Fragment.ProcessFragment;
import br.com.dorlerel.dorlerel.Fragment.TabAllProcessesFragment;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each of the app's jobs, through MainActivity against the backend's replacement. */
public class JobsTest extends AppHarness {

    private String rowTitle(ListView list, int position) {
        // Builds a fresh row from the adapter, so it reads data even for rows not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.titulo_processo)).getText().toString();
    }

    /** Home, then the first entity's process list (the seed's entity 1 holds actions 1 and 2). */
    private ListView openProcessList() {
        startLoggedIn();
        // Goes through the activity's listener, which sets currentIdEntity and opens the tabs.
        list(R.id.entities).performItemClick(null, 0, 0);
        // Also waits for the list's adapter, so the process data has arrived before tests read it.
        waitFor(() -> shown() instanceof TabAllProcessesFragment && list(R.id.process_list).getAdapter() != null);
        return list(R.id.process_list);
    }

    private void openProcess(int position) {
        list(R.id.process_list).performItemClick(null, position, 0);
        waitFor(() -> shown() instanceof ProcessFragment);
    }

    @Test
    public void startShowsLoginOrSavedLoginsHome() {
        start();
        assertTrue(shown() instanceof LoginFragment);
        // Without saved settings onCreate calls logout, so login shows and the entity list is
        // hidden.
        assertEquals(View.GONE, view(R.id.entities).getVisibility());

        // startLoggedIn starts a new activity and replaces the activity field, so later lookups
        // use it.
        startLoggedIn();
        // Home is the list in the activity layout, so no fragment fills the frame.
        assertNull(shown());
        assertEquals(View.VISIBLE, view(R.id.entities).getVisibility());
    }

    @Test
    public void logInSavesSettingsAndShowsHome() {
        start();
        type(R.id.document, CPF);
        // The CpfCnpjMaks watcher reformats the 11 typed digits as a CPF.
        assertEquals("529.982.247-25", ((TextView) view(R.id.document)).getText().toString());
        type(R.id.key, PASSWORD);
        click(R.id.login_button);
        // Two rows mean the login request, the saved settings and showHome's entity fetch have all
        // finished.
        waitFor(() -> list(R.id.entities).getCount() == 2);
        assertEquals("MARIA DA SILVA", DataManager.getUserSettings().name);
        assertEquals(PASSWORD, DataManager.getUserSettings().key);
    }

    @Test
    public void signUpActivatesAndLogsIn() {
        start();
        menu(R.id.signup);
        assertTrue(shown() instanceof SignupFragment);
        type(R.id.user_name, "JOAO SOUZA");
        type(R.id.user_cpf, "11144477735");
        type(R.id.user_email, "joao@exemplo.com.br");
        type(R.id.user_phone, "61988887777");
        type(R.id.user_key, "joao12345");
        type(R.id.user_key_confirm, "joao12345");
        click(R.id.register_buton);
        // The success alert comes before home loads and is dismissed first.
        assertAlert("Cadastro|Cadastro realizado com sucesso. Bem-vindo ao dorleRel.");
        waitFor(() -> list(R.id.entities).getCount() == 2);
        assertEquals("11144477735", DataManager.getUserSettings().document);
    }

    @Test
    public void resetPasswordUsesTheTypedCpf() {
        start();
        type(R.id.document, CPF);
        menu(R.id.forgot_password);
        assertAlert("Recuperar senha|E-mail com instruções enviado!");
        // The masked CPF was stripped before the request; the stub's first outbox entry is a reset
        // for the seed user.
        assertEquals("reset:maria@exemplo.com.br", server.outbox.get(0));
    }

    @Test
    public void homeListsEntitiesAndOpensTheChosenOnesProcesses() {
        ListView processes = openProcessList();
        // The static id set by the entity click is the first entity's.
        assertEquals("1", TabAllProcessesFragment.currentIdEntity);
        assertEquals(2, processes.getCount());
        // getView builds the second entity's row without scrolling to it.
        View row = list(R.id.entities).getAdapter().getView(1, null, list(R.id.entities));
        assertEquals("Associação dos Professores", ((TextView) row.findViewById(R.id.entity_name)).getText().toString());
    }

    @Test
    public void searchKeepsMatchesAndTellsWhenNone() {
        ListView processes = openProcessList();
        SearchView search = view(R.id.search);
        // Passing true submits the query at once.
        search.setQuery("insalubridade", true);
        waitFor(() -> processes.getCount() == 1);
        assertEquals("Adicional de insalubridade", rowTitle(processes, 0));

        search.setQuery("piso", true);
        // No action matches this term, so the empty-list alert appears.
        assertAlert("Atenção|Nenhum processo encontrado.");
    }

    @Test
    public void favouriteToggleAddsAndFavouritesListsIt() {
        ListView processes = openProcessList();
        // The second action's favourite toggle, taken from a detached row, still reaches the
        // adapter's handler.
        ToggleButton toggle = processes.getAdapter().getView(1, null, processes).findViewById(R.id.toggleButton);
        toggle.performClick();
        waitFor(() -> "Adicionado".equals(ShadowToast.getTextOfLatestToast()));

        // Favourites go through MainActivity's showActions into the same list, and the favourite
        // comes back checked.
        menu(R.id.favorites);
        waitFor(() -> processes.getCount() == 1);
        assertEquals("Adicional de insalubridade", rowTitle(processes, 0));
        assertTrue(processes.getAdapter().getView(0, null, processes).<ToggleButton>findViewById(R.id.toggleButton).isChecked());
    }

    @Test
    public void openedProcessBecomesRecent() {
        openProcessList();
        // Opening the second action records it as recent; back returns to the full list of two.
        openProcess(1);
        activity.onBackPressed();
        waitFor(() -> shown() instanceof TabAllProcessesFragment && list(R.id.process_list).getCount() == 2);

        menu(R.id.recent);
        waitFor(() -> list(R.id.process_list).getCount() == 1);
        assertEquals("Adicional de insalubridade", rowTitle(list(R.id.process_list), 0));
    }

    @Test
    public void processShowsItsDataAndOpensTheSite() {
        openProcessList();
        openProcess(0);
        // The process screen renders into a WebView with loadDataWithBaseURL, and the shadow keeps
        // the last page.
        String page = shadowOf((WebView) view(R.id.web_view_process)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Reajuste salarial de 2019"));
        assertTrue(page.contains("0001234-56.2019.5.10.0001"));
        assertTrue(page.contains("Aguardando sentença"));

        click(R.id.see_action_in_site);
        // The site button starts an ACTION_VIEW intent for the action's link.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://portal.example/processos/1", site.getDataString());
    }

    @Test
    public void pdfCopiesListAndOpenOrTellNone() {
        openProcessList();
        openProcess(0);
        click(R.id.see_pdf_files);
        waitFor(() -> shown() instanceof ProcessFilesFragment);
        ListView files = list(R.id.files_list);
        assertEquals(2, files.getCount());
        files.performItemClick(null, 0, 0);
        // The first action has two copies; tapping the first starts ACTION_VIEW for a URL under
        // BaseUrl.
        assertEquals(ServerSingleton.BaseUrl + "storage/autos/copia.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // Two backs pop the files and process screens, returning to the tabs.
        activity.onBackPressed();
        waitFor(() -> shown() instanceof TabAllProcessesFragment && list(R.id.process_list).getCount() == 2);
        openProcess(1);
        click(R.id.see_pdf_files);
        // The second action has no copies; the alert carries its text as the title and an empty
        // message.
        assertAlert("Cópia indisponível.|");

        // Asking for copies and going home before the reply arrives: the late reply lands with the
        // process screen gone.
        clickAndLeave(R.id.see_pdf_files, () -> shadowOf(activity).clickMenuItem(R.id.go_home));
        // Home is still showing, with no fragment in the frame.
        assertNull(shown());
    }

    @Test
    public void editAccountSavesData() {
        startLoggedIn();
        menu(R.id.account);
        assertTrue(shown() instanceof EditAccountFragment);
        // The account screen shows the CPF in masked form.
        assertEquals("529.982.247-25", ((TextView) view(R.id.user_cpf)).getText().toString());
        type(R.id.user_phone, "61911112222");
        type(R.id.user_key, PASSWORD);
        click(R.id.update_buton);
        assertAlert("Sucesso|Dados cadastrais alterados.");
        // Saving also updates the stored settings.
        assertEquals("61911112222", DataManager.getUserSettings().phone);
    }

    @Test
    public void changePasswordKeepsTheNewOneAndCopiesStillOpen() {
        openProcessList();
        menu(R.id.change_password);
        assertTrue(shown() instanceof ChangePassword);
        type(R.id.user_current_pass, PASSWORD);
        type(R.id.user_new_pass, "nova12345");
        type(R.id.user_confirm_new_pass, "nova12345");
        click(R.id.update_pass_buton);
        assertAlert("Sucesso|Senha alterada.");
        // The stored key follows the new password; the rest of the test checks that copies still
        // open afterwards.
        assertEquals("nova12345", DataManager.getUserSettings().key);

        activity.onBackPressed();
        waitFor(() -> shown() instanceof TabAllProcessesFragment && list(R.id.process_list).getCount() == 2);
        openProcess(0);
        click(R.id.see_pdf_files);
        waitFor(() -> shown() instanceof ProcessFilesFragment);
    }

    @Test
    public void logOutReturnsToLogin() {
        startLoggedIn();
        menu(R.id.account);
        click(R.id.logout_buton);
        assertTrue(shown() instanceof LoginFragment);
        assertNull(DataManager.getUserSettings());
        // Logging out clears the saved settings and returns to login with the entity list hidden.
        assertEquals(View.GONE, view(R.id.entities).getVisibility());
    }

    @Test
    public void supportMessageIsSent() {
        startLoggedIn();
        menu(R.id.support);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Não consigo ver um processo.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAlert("Suporte|enviado");
        // The stub records a support entry with the user's email and the message.
        assertEquals("support:maria@exemplo.com.br:Não consigo ver um processo.", server.outbox.get(0));
    }

    @Test
    public void helpShowsItsText() {
        start();
        menu(R.id.help);
        // Help and terms both render into webView1 with loadData.
        assertTrue(shadowOf((WebView) view(R.id.webView1)).getLastLoadData().data.contains("Como faço para criar uma conta?"));
    }

    @Test
    public void termsShowTheirText() {
        start();
        menu(R.id.terms);
        assertTrue(shadowOf((WebView) view(R.id.webView1)).getLastLoadData().data.contains("TERMOS E CONDIÇÕES GERAIS DE USO"));
    }
}
