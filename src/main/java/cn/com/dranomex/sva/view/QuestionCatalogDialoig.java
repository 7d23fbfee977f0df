/*
 * A dialog type with a nested builder that collects a context, a content view and other settings
 * through chained setters. create() makes a dialog from them. It builds a QuestionOffDialog with
 * the dialog style, uses the view from setView as the whole content, and keeps an outside touch
 * from closing it. Callers get the dialog from create(), not from the constructors of this class,
 * and still call show() on what it returns.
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

public class QuestionCatalogDialoig extends Dialog {

    public QuestionCatalogDialoig(Context context) {
        super(context);
    }

    public QuestionCatalogDialoig(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns the builder so calls chain. The builder holds no dialog until create()
     * runs, and each create() call makes a new one.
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
            // Used to read string resources and as the context of the dialog that create() makes.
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
         * This view becomes the dialog's entire content in create().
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
            // Context.getText returns a CharSequence, and the cast to String holds for plain
            // resource text but fails for styled text.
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
            // The same cast applies here, so a styled string resource throws a ClassCastException.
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
            // The returned object is a QuestionOffDialog, themed with R.style.dialog and made new
            // on each call.
            final QuestionOffDialog dialog = new QuestionOffDialog(context, R.style.dialog);

            dialog.setContentView(view);
            // Outside touches leave the dialog open. The back key can still cancel it, since
            // cancelability is left at its default.
            dialog.setCanceledOnTouchOutside(false);


            return dialog;
        }
    }

}
