/*
 * Shows a process's files and opens a tapped one with ACTION_VIEW; setProcesses must be called
 * before the view is created, because onCreateView hands that list to the adapter and the click
 * handler reads the same list by position.
 */
package br.com.dorlerel.dorlerel.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.resource.Models.Files.FileModel;
import br.com.dorlerel.dorlerel.resource.Models.Files.FilesAdapter;

import java.util.List;

/**
 * Lists the PDF copies of a process; choosing one opens it with whatever app handles ACTION_VIEW.
 */
public class ProcessFilesFragment extends Fragment {

    /**
     * Shared by the adapter and the click handler, so row positions map straight to entries here;
     * nothing here saves it to the state bundle, so it holds only what setProcesses last gave this
     * instance.
     */
    private List<FileModel> processes;

    public void setProcesses(List<FileModel> processes) {
        this.processes = processes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_process_files, container, false);

        ListView list = (ListView) view.findViewById(R.id.files_list);
        list.setAdapter(new FilesAdapter(processes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows, so row 0 opens the
                // first FileModel's URL.
                Intent fileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(processes.get(position).getUrl()));
                startActivity(fileIntent);
            }
        });

        return view;
    }
}
