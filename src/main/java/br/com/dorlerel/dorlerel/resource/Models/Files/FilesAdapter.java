/*
 * Adapts a list of FileModel to rows that show only each file's title. getView inflates a fresh
 * pdf_files_list row for every position. It reads the title from the files field, which holds the
 * same list handed to ArrayAdapter.
 */
package br.com.dorlerel.dorlerel.resource.Models.Files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.R;

import java.util.List;

public class FilesAdapter extends ArrayAdapter<FileModel> {

    private final List<FileModel> files;

    public FilesAdapter( List<FileModel> files) {
        super(MyApplication.getAppContext(), R.layout.entity_list, files);
        this.files = files;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) MyApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(R.layout.pdf_files_list, null,true);
        TextView titlePDF = (TextView) rowView.findViewById(R.id.title_pdf);

        titlePDF.setText(files.get(position).getTitle());

        return rowView;
    }
}
