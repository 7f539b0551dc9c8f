/*
 * Binds a list of Contact objects to spinner rows, each showing the contact's name plus a position
 * and a schedule text chosen by the app's current language code. The adapter keeps its own
 * reference to the list and answers getCount and getItem from it. getView and getDropDownView
 * build identical rows from item_spinner_contact, so the closed spinner and the open list look the
 * same.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Audiences.Contact;
import com.lorrelio.com.paiporta.utils.AppUtilites;

import java.util.ArrayList;

public class ContactSpinnerAdapter extends ArrayAdapter<Contact> {
    /**
     * The list passed to the constructor; row count and row contents come from this field.
     */
    private ArrayList<Contact> objects;

    public ContactSpinnerAdapter(Context context, int resource, ArrayList<Contact> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    public int getCount(){
        return objects.size();
    }

    public Contact getItem(int position){
        return objects.get(position);
    }

    /**
     * The id is the position itself, so it stays the same for an item only while the list order
     * does not change.
     */
    public long getItemId(int position){
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call; parent supplies layout params only, and
        // attachToRoot is false because the spinner adds the view itself.
        View view=inflater.inflate(R.layout.item_spinner_contact, parent, false);
        Contact contact = getItem(position);

        // Read on every call, so a language change shows on the next redraw.
        String selectedLanguage = AppUtilites.getLanguageInUse(getContext());

        ((TextView) view.findViewById(R.id.audience_item_name)).setText(contact.getName());

        TextView position_textview = (TextView) view.findViewById(R.id.audience_item_position);
        // Only the exact codes "ca" and "es" pick their own getter; any other code, such as "en",
        // falls back to the _ca text.
        if(selectedLanguage.equals("ca"))
            position_textview.setText(contact.getPosition_ca());
        else if(selectedLanguage.equals("es"))
            position_textview.setText(contact.getPosition_es());
        else
            position_textview.setText(contact.getPosition_ca());

        TextView schedule_textview = (TextView) view.findViewById(R.id.audience_item_schedule);
        // Same language choice as for the position, applied to the schedule text.
        if(selectedLanguage.equals("ca"))
            schedule_textview.setText(contact.getSchedule_ca());
        else if(selectedLanguage.equals("es"))
            schedule_textview.setText(contact.getSchedule_es());
        else
            schedule_textview.setText(contact.getSchedule_ca());

        return view;
    }

    // And here is when the "chooser" is popped up
    // Normally is the same view, but you can customize it if you want
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Mirrors getView line for line, so a change to the row layout or the language rules must
        // be made in both methods.
        View view=inflater.inflate(R.layout.item_spinner_contact, parent, false);
        Contact contact = getItem(position);

        String selectedLanguage = AppUtilites.getLanguageInUse(getContext());

        ((TextView) view.findViewById(R.id.audience_item_name)).setText(contact.getName());

        TextView position_textview = (TextView) view.findViewById(R.id.audience_item_position);
        if(selectedLanguage.equals("ca"))
            position_textview.setText(contact.getPosition_ca());
        else if(selectedLanguage.equals("es"))
            position_textview.setText(contact.getPosition_es());
        else
            position_textview.setText(contact.getPosition_ca());

        TextView schedule_textview = (TextView) view.findViewById(R.id.audience_item_schedule);
        if(selectedLanguage.equals("ca"))
            schedule_textview.setText(contact.getSchedule_ca());
        else if(selectedLanguage.equals("es"))
            schedule_textview.setText(contact.getSchedule_es());
        else
            schedule_textview.setText(contact.getSchedule_ca());

        return view;
    }
}
