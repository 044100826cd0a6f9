/*
 * Shows the app's fixed terms of use as HTML inside a WebView. onCreateView inflates the help
 * layout, wraps the terms markup in a padded, justified div and loads it into the WebView with
 * UTF-8 encoding. The argument bundle and listener plumbing follow the same pattern as the sign-up
 * fragment: the host must implement the listener, which onDetach clears.
 */
package br.com.dorlerel.dorlerel.Fragment.Admin;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.dorlerel.dorlerel.R;

/**
 * This fragment has no input and no network calls; everything it displays comes from the string
 * literal in onCreateView.
 */
public class TermsUseFragment extends Fragment {
    /**
     * These keys link newInstance to onCreate, so the put and get calls must use the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These hold copies of the optional arguments and stay null when no bundle was set.
     */
    private String mParam1;
    private String mParam2;

    /**
     * This is non-null only between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public TermsUseFragment() {}

    /**
     * Use this method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TermsUseFragment.
     */
    public static TermsUseFragment newInstance(String param1, String param2) {
        // Values go through setArguments so the framework can restore them when it recreates the
        // fragment with the empty constructor.
        TermsUseFragment fragment = new TermsUseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, so the arguments are available before the view is built.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        String textTerms = "<h4 style=\"text-align: center\";>TERMOS E CONDIÇÕES GERAIS DE USO DO APLICATIVO DORLEREL</h4>\n" +
                "<p>Este Termo de Uso (“Termo”) contém as “Condições Gerais para Usuários”, aplicáveis ao uso dos serviços oferecidos pela EXEMPLO SISTEMAS S.A. aos filiados e associados do CONTRATANTE, que consistem na prestação de serviços que permite o acesso ao andamento de processos, bem como cópia dos autos, descrição resumida de seu objeto e estágio atual, por meio do aplicativo DORLEREL para celular e iPad.<br>\n" +
                "\n" +
                "</p><p>Este Termo está validado conforme o Código de Defesa do Consumidor (Lei n.º\u00a08.078/90) e o Decreto n.º 7.962/2013.<br>\n" +
                "</p><p>CLÁUSULA PRIMEIRA - Do Aceite e Das Alterações:<br>\n" +
                "" +
                "\t1.\tO uso do aplicativo DORLEREL está expressamente condicionado à aceitação deste termo. Os USUÁRIOS aceitam, sem ressalvas, todas as regras descritas neste instrumento. O presente termo estabelece as CONDIÇÕES GERAIS DE USO do aplicativo.<br>\n" +
                "" +
                "\t2.\tAs cláusulas ou itens abaixo poderão sofrer alterações, unilateralmente e a qualquer tempo, para atender determinadas exigências, inclusive de terceiros. As alterações serão anunciadas pelo site <a href=\"http://portal.example\">portal.example</a> e o USUÁRIO deverá acessar periodicamente o site acima para tomar conhecimento do conteúdo alterado, bem como poderá ser notificado por e-mail em caso de qualquer mudança. O USUÁRIO então poderá optar por dar seu aceite aos novos termos ou por cancelar o uso da ferramenta.<br>\n" +
                "</p><p>CLÁUSULA SEGUNDA - Do Aplicativo:<br>\n" +
                "" +
                "\t1.\tDORLEREL é um aplicativo que fornece ao USUÁRIO acesso ao andamento de processos, bem como cópia dos autos, descrição resumida de seu objeto e estágio atual. O serviço prestado pelo aplicativo tem CARÁTER MERAMENTE INFORMATIVO. Em caso de dúvidas relativas a casos concretos, o USUÁRIO deverá contatar o CONTRATANTE ou advogado constituído nos autos.<br>\n" +
                "" +
                "\t2.\tDa Utilização: para utilizar o aplicativo, basta acessar a Apple Store (para celulares com sistema operacional iOS) ou o Google Play (para celulares com sistema operacional Android), instalar o aplicativo e fornecer as informações necessárias para cadastro.<br>\n" +
                "" +
                "\t3.\tDas Atualizações: o aplicativo estará sujeito a futuras atualizações com a finalidade de adicionar novas funções e serviços, bem como corrigir eventuais falhas de programação.<br>\n" +
                "" +
                "\t4.\tDos Aparelhos Celulares: o aplicativo roda em smartphones com sistema operacional iOS e Android.<br>\n" +
                "" +
                "\t5.\tDas Exceções: o aplicativo DORLEREL pode não fornecer informações processuais de acordo com restrições e limitações – segredo de justiça - dos Tribunais de Justiça consultados.<br>\n" +
                "</p><p>CLÁUSULA TERCEIRA - Do Cadastro:<br>\n" +
                "" +
                "\t1.\tÉ de exclusiva responsabilidade do USUÁRIO o correto preenchimento das informações cadastrais.<br>\n" +
                "" +
                "\t2.\tO USUÁRIO é responsável pela veracidade, validade e precisão das informações pessoais por ele fornecidas no seu cadastro, competindo-lhe, ainda, manter referido cadastro sempre atualizado.<br>\n" +
                "" +
                "\t3.\tAs informações pessoais para acesso ao aplicativo são confidenciais e de responsabilidade exclusiva do USUÁRIO, que deverá entrar em contato com o DORLEREL, imediatamente, na hipótese de comprometimento do seu sigilo: <br>\n" +
                "\ta.\tO USUÁRIO declara possuir as necessárias autorizações para a inserção dos dados no aplicativo, responsabilizando-se exclusivamente;<br>\n" +
                "<br>\tb.\tFica expressamente VEDADA a utilização de dados de terceiros para consulta no aplicativo DORLEREL;\n" +
                "<br>\tc.\tO USUÁRIO do aplicativo deverá fazer uso da ferramenta, ÚNICA E EXCLUSIVAMENTE, para acompanhamento processual em seu próprio nome, sob pena de arcar com eventuais prejuízos causados a terceiros pela má-fé na utilização indevida do aplicativo.\n" +
                "<br>\t4.\tDos Dados Cadastrais: \n" +
                "<br>\ta.\tOs USUÁRIOS se comprometem a informar os seus dados pessoais corretos e a mantê-los atualizados no ato do registro para a utilização dos serviços definidos neste termo. No caso de informar dados incorretos, incompletos ou desatualizados, o registro será cancelado, além de impossibilitar a localização das informações corretas sobre os andamentos processuais;\n" +
                "<br>\tb.\tFica ciente, o USUÁRIO, da necessidade de informar no cadastro de dados pessoais seu NOME COMPLETO. O preenchimento INCOMPLETO ou INCORRETO do seu nome inviabiliza o correto processamento das informações processuais;\n" +
                "<br>\tc.\tA senha é de uso pessoal e o USUÁRIO obriga-se a mantê-la em sigilo. Em caso de uso indevido da mesma por terceiros, o USUÁRIO se compromete a comunicar imediatamente ao DORLEREL; \n" +
                "<br>\td.\tSerão solicitadas sempre que se entender necessário, e a qualquer tempo, informações adicionais para o USUÁRIO;\n" +
                "<br>\te.\tPara cumprir quaisquer determinações judiciais ou de qualquer órgão regulatório competente, ou mesmo para fazer cumprir o que está descrito neste instrumento, fica facultado o acesso a quaisquer dados dos USUÁRIOS;\n" +
                "<br>\tf.\tPara correção cadastral decorrentes de homônimos ou erros de grafia, o USUÁRIO deverá entrar em contato por meio do site <a href=\"http://portal.example\">portal.example</a> ou SUPORTE TÉCNICO;\n" +
                "<br>\tg.\tAs informações cadastrais poderão ser utilizadas pelo DORLEREL para comunicações ou outros serviços que venham a ser disponibilizados.\n" +
                "</p><p><br>CLÁUSULA QUARTA - Do Funcionamento e Do Processamento:\n" +
                "<br>\t1.\tApós o fornecimento das informações solicitadas pelo cadastro, o aplicativo buscará em nossa base de dados os processos do USUÁRIO, alimentando o aplicativo com essas informações.\n" +
                "</p><p><br>CLÁUSULA QUINTA - Do Caráter Informativo:\n" +
                "<br>\t1.\tO aplicativo tem CARÁTER MERAMENTE INFORMATIVO, não dispensando o acompanhamento do processo pelo advogado e sob nenhuma hipótese serão prestados esclarecimentos acerca do conteúdo e/ou processos judiciais respectivos. \n" +
                "<br>\t2.\tO aplicativo DORLEREL não prestará serviços de assessoria e/ou consultoria jurídica. O Fale Conosco disponível no site <a href=\"http://portal.example\">portal.example</a> e/ou suporte técnico destina-se, única e exclusivamente, para atender solicitações de correção ou dúvidas quanto à utilização e funcionamento do aplicativo.\n" +
                "</p><p><br>CLÁUSULA SEXTA - Do Cancelamento: \n" +
                "<br>\t1.\tO USUÁRIO poderá, a qualquer tempo, cancelar a utilização do aplicativo, assim como seu registro de usuário, sem qualquer ônus. Para tanto, deverá entrar em contato com o Fale Conosco disponível no site <a href=\"http://portal.example\">portal.example</a> ou suporte técnico,\u00a0solicitando o cancelamento.\n" +
                "</p><p><br>CLÁUSULA\u00a0SÉTIMA\u00a0- Fale Conosco no site: \n" +
                "<br>\t1.\tO Fale Conosco está disponível no site <a href=\"http://portal.example\">portal.example</a>.\n" +
                "</p><p><br>CLÁUSULA OITAVA - Das Responsabilidades:\n" +
                "<br>\t1.\tO USUÁRIO é responsável por todos os equipamentos necessários para o acesso ao aplicativo DORLEREL, além de todos os custos de conexão à internet, inclusive todo e quaisquer custos cobrados pelas operadoras de telefonia móvel e seus parceiros diretos e indiretos.\n" +
                "<br>\t2.\tO USUÁRIO é responsável por quaisquer danos e/ou prejuízos que o uso indevido de sua senha venha a causar, bem como a utilização indevida de dados de terceiros.\n" +
                "<br>\t3.\tO DORLEREL é isento de qualquer responsabilidade legal, nos casos em que os USUÁRIOS, na utilização do aplicativo, fizerem uso indevido de marca, propaganda enganosa ou qualquer outra ação que cause prejuízo a terceiros.\n" +
                "</p><p><br>CLÁUSULA NONA - Dos Direitos Autorais e Da Propriedade Intelectual:\n" +
                "<br>\t1.\tA EXEMPLO SISTEMAS é proprietária e detentora de todos os direitos autorais, de marca comercial, de segredos comerciais e de outros direitos de propriedade referentes ao aplicativo DORLEREL, suas atualizações, derivações, modificações, código-fonte, sistema de publicidade e toda sua documentação.\n" +
                "<br>\t2.\tOs USUÁRIOS declaram expressamente ter conhecimento que EXEMPLO SISTEMAS é a criadora intelectual e titular do aplicativo DORLEREL, e quem formula o pedido de registro deste, de seu código-fonte, suas atualizações, derivações e modificações, sendo a detentora legal de quaisquer direitos sobre esse, estando protegida pela legislação vigente, principalmente as Leis nº. 9.609/98 e 9.610/98.\n" +
                "</p><p><br>CLÁUSULA DÉCIMA - Dos Casos Omissos: \n" +
                "<br>\t1.\tOs casos omissos serão resolvidos de comum acordo entre as PARTES, ou aplicar-se-á o disposto na legislação vigente no País, principalmente nas Leis nº. 9.609/98 e 9.610/98.\n" +
                "</p><p><br>CLÁUSULA DÉCIMA PRIMEIRA - Das Disposições Gerais:\n" +
                "<br>\t1.\tO aplicativo DORLEREL poderá ser modificado, alterado, suspenso, cancelado ou descontinuado, temporária ou permanentemente, desde que com a devida notificação do CONTRATANTE.\n" +
                "<br>\t2.\tCaso qualquer cláusula deste contrato for declarada inválida, ilegal ou inexequível por um tribunal competente e somente por este, tal cláusula deve ser retirada, permanecendo vigentes as demais.\n" +
                "<br>\t3.\tA EXEMPLO SISTEMAS encerrará a prestação do serviço a qualquer USUÁRIO que desrespeitar este termo de uso, ou que utilize os serviços prestados para fins ilegais ou não autorizados.\n" +
                "<br>\t4.\tNão fazem parte dos serviços oferecidos pela EXEMPLO SISTEMAS, os serviços de assistência técnica de qualquer espécie.\n" +
                "</p><p><br>CLÁUSULA DÉCIMA SEGUNDA - Do Foro: \n" +
                "<br>\t1.\tPara dirimir quaisquer controvérsias oriundas do presente instrumento, as partes elegem o foro de Brasília, Distrito Federal, renunciando expressamente a qualquer outro, por mais privilegiado que seja.";

        // The inflated layout must contain a WebView with this id; otherwise findViewById returns
        // null and the loadData call below throws.
        WebView webView = (WebView)view.findViewById(R.id.webView1);
        // Because the encoding argument is not "base64", the markup is handed over as URL data, so
        // a '#' or '%' added to the text later would need to be percent-encoded. The charset in
        // the MIME type makes the accented Portuguese characters render correctly.
        webView.loadData("<div style=\"text-align:justify;padding: 12px;\">" + textTerms + "</div>", "text/html; charset=utf-8", "UTF-8");

        // The page is loaded before the view is returned, so the terms are already set when the
        // fragment appears.
        return view;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Nothing happens when the fragment is detached, because onDetach sets the listener to
        // null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface throws at attach time instead of failing
        // later on a callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference to the host is dropped so this fragment does not call into an activity it
        // has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host receives a Uri through this method; in the code shown, only onButtonPressed
         * calls it.
         */
        void onFragmentInteraction(Uri uri);
    }
}
