/*
 * Shows a fixed help page of questions and answers in Portuguese inside a WebView. onCreateView
 * builds one HTML string from joined paragraphs, wraps it in a padded, justified div and loads it
 * with loadData; nothing is fetched or changed while it runs. The rest is the same listener
 * plumbing as the other admin fragments: the host must implement OnFragmentInteractionListener or
 * onAttach throws.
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HelpFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Filled from the arguments but not used in building the page.
     */
    private String mParam2;

    /**
     * Host listener, set on attach and cleared on detach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Left empty and public because the framework recreates fragments through it.
     */
    public HelpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HelpFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static HelpFragment newInstance(String param1, String param2) {
        // Stores the parameters in the arguments Bundle so they outlive recreation.
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing when the plain constructor was used.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is a local here because no other method needs it.
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        String textHelp = "<p><b>Como faço para criar uma conta?</b></p>\n"
                +"\n"
                +"<p>Clique em cadastre-se e preencha o formulário com seu nome completo, CPF, endereço de e-mail, número de telefone e senha.</p>\n"
                +"\n"
                +"<p><b>Como faço para alterar ou redefinir minha senha?</b></p>\n"
                +"\n"
                +"<p>Entre no campo do menu do usuário e clique em alterar senha. Insira a senha atual, a nova senha e clique no botão de confirmação.</p>\n"
                +"\n"
                +"<p><b>Como faço para localizar um processo de meu interesse?</b></p>\n"
                +"\n"
                +"<p>A tela de pesquisa possibilita que a busca seja realizada incluindo todos os processos, processos recentemente visualizados ou somente processos favoritos. </p>\n"
                +"\n"
                +"<p><b>Quais modelos de celular rodam o aplicativo dorleRel?</b></p>\n"
                +"\n"
                +"<p>O aplicativo roda em tablets e smartphones com sistema operacional iOS e Android.</p>\n"
                +"\n"
                +"<p><b>Preciso de conexão com internet para utilizar o aplicativo?</b></p>\n"
                +"\n"
                +"<p>Sim, a conexão é necessária para acessar o nosso servidor.</p>\n"
                +"\n"
                +"<p><b>As informações têm valor legal?</b></p>\n"
                +"\n"
                +"<p>Não, os dados disponibilizados têm caráter meramente informativo. O Fale Conosco disponível no site <a href=\"http://support.example\">support.example</a> e o suporte técnico disponível no aplicativo destinam-se, única e exclusivamente, para atender solicitações de correção ou dúvidas quanto à utilização e funcionamento do aplicativo.</p>\n"
                +" \n"
                +"<p><b>Estão fazendo uso indevido da minha conta no dorleRel. O que eu faço?</b></p>\n"
                +"\n"
                +"<p>Primeiramente, você pode tentar alterar a sua senha. Caso persista a suspeita, entre em contato com o Fale Conosco disponível no site <a href=\"http://support.example\">support.example</a> ou suporte técnico disponível no aplicativo e informe o ocorrido.</p>\n"
                +"\n"
                +"<p><b>Caso não localize resposta à sua dúvida, ou ainda assim precise de ajuda,\u00a0 entre em contato conosco por meio do suporte técnico, informando sua solicitação.</b></p>";

        // The WebView id must exist in fragment_help or findViewById returns null.
        WebView webView = (WebView) view.findViewById(R.id.webView1);
        // The wrapper div adds 12px padding and justified text around the whole page; both the
        // mime type and the encoding argument declare UTF-8 for the accented text.
        webView.loadData("<div style=\"text-align:justify;padding: 12px;\">"+textHelp+"</div>", "text/html; charset=utf-8", "UTF-8");

        return  view;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // No effect while detached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails when the fragment attaches.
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
        // Releases the activity reference after detach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
