/*
 * Adapts a list of EntityModel to list rows, each showing the entity's name and a picture fetched
 * from the server. The constructor hands the same list to ArrayAdapter and to its own field.
 * getView reads by position from that field, so both see the one list instance.
 */
package br.com.dorlerel.dorlerel.resource.Models.Entity.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;

import com.squareup.picasso.Picasso;

import java.util.List;

public class EntityAdapter extends ArrayAdapter<EntityModel> {

    private final List<EntityModel> entities;

    public EntityAdapter( List<EntityModel> entities) {
        super(MyApplication.getAppContext(), R.layout.entity_list, entities);
        this.entities = entities;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) MyApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(R.layout.entity_list, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.entity_name);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.entity_image);

        txtTitle.setText(entities.get(position).getName());

        String pathToImage = entities.get(position).getPicture();
        // Every "public" in the path becomes "storage", so a picture path "public/img/a.png" gives
        // the URL BaseUrl + "storage/img/a.png".
        pathToImage = pathToImage.replaceAll("public", "storage");
        ServerSingleton.getInstance(MyApplication.getAppContext());
        String imageUrl = ServerSingleton.BaseUrl+pathToImage;
        // Picasso loads the image asynchronously, so the row is returned before the picture
        // arrives.
        Picasso.with(MyApplication.getAppContext()).load(imageUrl).into(imageView);
        return rowView;
    }
}
