/*
 * A dialog with a nested builder that collects a context, a content view, a title, negative-button
 * settings, data and an item listener through chained setters. create() makes a new dialog of this
 * class with the dialog style, puts the view from setView in as its whole content, and keeps an
 * outside touch from closing it. The caller shows the returned dialog itself.
 */
package cn.com.dranomex.sva.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.QuestionOffItemAdapter;
import cn.com.dranomex.sva.bean.QuestionOffline;

import java.util.List;

public class QuestionOffDialog extends Dialog {

    public QuestionOffDialog(Context context) {
        super(context);
    }

    public QuestionOffDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters only record values and return the builder, so order among them does not matter. Only
     * create() makes a dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View  view;
        private QuestionOffItemAdapter adapter;
        private List<QuestionOffline> datas;
        private AdapterView.OnItemClickListener listItemClickListener;

        public Builder(Context context) {
            // Needed to read string resources and to construct the dialog.
            this.context = context;
        }

        public Builder setDatas(List<QuestionOffline> datas){
            this.datas = datas;
            return this;
        }

        public Builder setListItemClickListener(AdapterView.OnItemClickListener listItemClickListener){
            this.listItemClickListener = listItemClickListener;
            return this;
        }

        /**
         * The view set here is passed to setContentView, so it forms everything the dialog shows.
         */
        public Builder setView ( View view){
            this.view = view;
            return this;
        }
        /**
         * Set the title from a resource
         *
         * @param title
         */
        public Builder setTitle(int title) {
            // The cast works only when the resource text is a plain String; styled text makes it
            // throw.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the title from a String
         *
         * @param title
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a negative button text resource and listener
         *
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            // A styled string resource throws here for the same reason as in setTitle(int).
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set a negative button string and listener
         *
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the Dialog and return it
         *
         * @return Dialog
         */
        public QuestionOffDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call gives a new dialog themed with R.style.dialog.
            final QuestionOffDialog dialog = new QuestionOffDialog(context, R.style.dialog);

            dialog.setContentView(view);
            // Only taps outside are ignored; the back key still cancels, because setCancelable is
            // never changed.
            dialog.setCanceledOnTouchOutside(false);


            return dialog;
        }
    }

}
