/*
 * Binds a list of Beranda items, each a text plus a drawable icon, into item_beranda cards, and
 * makes each card open a screen chosen by its adapter position. Position 0 opens
 * PersyaratanPerizinanActivity, 1 starts a ZXing barcode scan, 2 opens InfoLayananActivity and 3
 * opens LacakBerkasActivity; any other position does nothing on tap. The meaning of each card
 * therefore rests on the order of the list passed to the constructor.
 */
package com.selridor.joss.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.selridor.joss.InfoLayananActivity;
import com.selridor.joss.LacakBerkasActivity;
import com.selridor.joss.PersyaratanPerizinanActivity;
import com.selridor.joss.R;
import com.selridor.joss.model.Beranda;

import java.util.ArrayList;

public class BerandaAdapter extends RecyclerView.Adapter<BerandaAdapter.ViewHolder> {


    private ArrayList<Beranda> data;
    private Activity activity;

    /**
     * The activity serves both to inflate rows and to start the target screens; the list is held
     * by reference, so later edits to it show after a notify call.
     */
    public BerandaAdapter(Activity activity, ArrayList<Beranda> data) {

        this.data = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_beranda, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        Beranda item = data.get(i);

        viewHolder.txt_teks.setText(item.getText());
        // getIcon must return a drawable resource id, since it is passed to setImageResource.
        viewHolder.img_menu.setImageResource(item.getIcon());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // i is the position captured when the row was bound. For example the third card
                // binds with i = 2, so a tap opens InfoLayananActivity.
                switch (i) {
                    case 0:
                        Intent persyaratanPerizinanIntent = new Intent(activity, PersyaratanPerizinanActivity.class);
                        activity.startActivity(persyaratanPerizinanIntent);
                        break;
                    case 1:
                        IntentIntegrator integrator = new IntentIntegrator(activity);
                        // IntentIntegrator starts the scanner for a result, so the scan result
                        // arrives in the host activity's onActivityResult, not in this adapter.
                        integrator.initiateScan();
                        break;
                    case 2:
                        Intent infoLayananIntent = new Intent(activity, InfoLayananActivity.class);
                        activity.startActivity(infoLayananIntent);
                        break;
                    case 3:
                        Intent lacakBerkasIntent = new Intent(activity, LacakBerkasActivity.class);
                        activity.startActivity(lacakBerkasIntent);
                        break;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (null != data ? data.size() : 0);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_teks;
        private ImageView img_menu;
        private View container;

        public ViewHolder(View view) {
            super(view);
            txt_teks = view.findViewById(R.id.txt_teks);
            img_menu = view.findViewById(R.id.img_menu);
            // The click listener is attached to this card view, so taps are handled on card_view.
            container = view.findViewById(R.id.card_view);
        }

    }
}
