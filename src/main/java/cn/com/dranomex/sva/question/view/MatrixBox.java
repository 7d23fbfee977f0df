/*
 * Builds a matrix question on screen: a header row of column titles, then, for each row of the
 * question's matrix JSON, a row title (with a fill-in field when it holds a blank) followed by one
 * subclass-made cell per column. createOption reads rows, cols, width and the feature JSON,
 * registers the box in MatrixMap under its qid, and installs a listener on ExamManage that runs
 * when a matrix question is shown. On the first showing that listener builds only the rows picked
 * by relate_show rules or by fixed-title special cases. On later showings it rebuilds them only
 * when the string form of the related answers has changed, and moves forward or back past a matrix
 * left with no rows. addMatrixItemBefore must run before addMatrixItem for each row, and
 * addMatrixItem fills lists, which checkAnswer walks to demand a filled option in every built row
 * before the answer is logged.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.DensityUtil;
import cn.com.dranomex.sva.utils.MatrixKjId;
import cn.com.dranomex.sva.utils.MatrixMap;
import cn.com.dranomex.sva.utils.QuestionLog;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply createMatrixOption, which turns each cell's Option into a view for a given
 * border type from 1 to 4. Row layout, header building and relate_show filtering are handled here.
 */
public abstract class MatrixBox extends MatrixQuestionBoxView {

    /**
     * Cell width in dp as text, taken from the matrix JSON. Null or empty means the fixed default
     * cell width; any other value must parse as an integer.
     */
    protected String width;
    /**
     * Parsed question feature whose relate_show array drives row filtering. The listener treats
     * null as having no rules.
     */
    protected JSONObject feature;
    /**
     * Row objects from the matrix JSON. Each needs "no" and "title"; "no" is what the filter list
     * is matched against, and "title" may hold a "_____" blank.
     */
    protected JSONArray rows;
    /**
     * Column objects. "title" is shown in the header and stored as the option no, "no" is stored
     * as an int in the option's other data, and "textbox" equal to "1" marks a text cell.
     */
    protected JSONArray cols;
    /**
     * Header row holding the corner cell and the column titles. It is replaced each time row 0 is
     * built under an AutoLinearLayout parent.
     */
    private LinearLayout linearLayout;
    /**
     * Layout that row titles and cells go into; addMatrixItemBefore points it at questionContent.
     */
    protected LinearLayout matrixLayout;
    /**
     * One list of cell options per built row, in build order. checkAnswer needs a filled option in
     * each, and a rebuild resets it together with the views.
     */
    protected List<List<QuestionOption>> lists = new ArrayList<>();
    /**
     * String form of the related answers seen at the last build. The rebuild path compares it with
     * the current answers to decide whether to rebuild.
     */
    protected String tempAnswers = "";
    /**
     * Set when the related answers changed and the rows must be rebuilt; cleared once the rebuild
     * has run.
     */
    protected boolean tempflg = false;
    boolean editboo = true;
    /**
     * True once rows have been built, by type-4 setup or by the listener. It selects between the
     * listener's first-build path and its rebuild path.
     */
    boolean firstflag = false;
    /**
     * Border type of the last cell built; see addMatrixItem for how it is derived from row and
     * column position.
     */
    int matrixType = 0;
    /**
     * Counts addMatrixItem calls on this box.
     */
    int i = 0;

    public MatrixBox(Context context) {
        super(context);
    }

    public MatrixBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the matrix definition from the option's "matrix" data, registers this box by qid so
     * the listener and other boxes' relate_show rules can reach its rows and cols, and installs
     * the show listener. Returns null: cells are added by addMatrixItem as side effects, not
     * through the returned option.
     */
    @Override
    protected QuestionOption createOption(final Option option) {

        Log.e("matrixboxview", "matrix5" + option.toString());
        if (question.getFeature() != null) {
            Log.e("matrixboxview", "matrix6" + question.getFeature());
        }
        // The cast requires the "matrix" entry of the option's other data to be a JSONObject
        // holding "cols", "rows" and "width".
        JSONObject jsonObject = (JSONObject) option.getOtherData().get("matrix");
        feature = JSONObject.parseObject(question.getFeature());
        cols = jsonObject.getJSONArray("cols");
        rows = jsonObject.getJSONArray("rows");
        width = jsonObject.getString("width");
        // Registration happens before the listener is installed, because the listener reaches
        // every box, this one included, only through MatrixMap by qid.
        MatrixMap.matirx.put(question.getQid(), this);
        // For exam type 4 the rows are built at once here and the listener's first-build path is
        // skipped. A question that has a feature is not built in that mode; instead a dialog
        // appears whose confirm cancels it and calls examManage.exit().
        if (examManage.getType() == 4) {
            if (question.getFeature() != null) {
                final SweetAlertDialog dialog = new SweetAlertDialog(examManage.getActivity(), 1)
                        .setTitleText("问卷中矩阵题有关联逻辑，该问卷无法修改");
                dialog.setConfirmText("确定");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();
                        examManage.exit();
                    }
                }).show();
                // Returns before the listener is installed and before any row is built, so the box
                // stays empty until the exam exits.
                return null;
            } else {
                // l is the row count, so addMatrixItem can spot the last row (a + 1 == l) and give
                // it its bottom border. a counts rows from 0, so the first row builds the header.
                int l = rows.size();
                int a = 0;
                for (Object row : rows) {
                    JSONObject jsonObject1 = (JSONObject) row;
                    addMatrixItemBefore(jsonObject1.getString("title"), cols);
                    addMatrixItem(jsonObject1.getString("title"), cols, a, l, width, jsonObject1.getString("no"));
                    a++;
                }
                // Marks the rows as built. When this question is shown, the listener then takes
                // the rebuild path, which does nothing unless related answers change.
                firstflag = true;
            }
        }
        // When a matrix question is shown, its rows are (re)built from the relate_show rules and the answers of the related questions
        examManage.setOnQvbNextListener2(new ExamManage.QvbNextListener2() {
            @Override
            public void OnQvbNextListener2(QuestionBoxView questionBoxView) {
                // Matched against exact class name strings, so only these three classes trigger
                // row building; other subclasses are ignored by the listener.
                if (questionBoxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.MatrixRadioBox") ||
                        questionBoxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.MatrixCheckBox") ||
                        questionBoxView.getClass().toString().equals("class cn.com.dranomex.sva.question.view.MatrixTextBox")) {
                    // Every step reads the box registered under the shown view's qid rather than
                    // this, so the listener serves whichever matrix question is being shown, not
                    // only the box that installed it.
                    if (!((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).firstflag) {
                        Log.e("matrixboxview", "1");
                        // remove collects the row nos to show. An empty list means every row is
                        // built; a non-empty one means only rows whose no is in it.
                        List<String> remove = new ArrayList<String>();
                        final JSONArray rowsm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).rows;
                        final JSONArray colsm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).cols;
                        String widthm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).width;
                        JSONObject featurem = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).feature;
                        if (featurem != null) {
                            Log.e("matrixboxview", "2");
                            // Each rule names a cell (cols, rows) of the matrix question qid. When
                            // an answer of that question matches the cell, row related_rows of
                            // this matrix is added to the rows to show.
                            JSONArray feaArr = featurem.getJSONArray("relate_show");
                            if (feaArr != null && feaArr.size() > 0) {
                                Log.e("matrixboxview", "feaArr:" + feaArr.toString());
                                // f is declared outside the rule loop, so once any referenced
                                // title holds "_____" every later rule also uses prefix matching.
                                boolean f = false;
                                for (int i = 0; i < feaArr.size(); i++) {
                                    JSONObject feaObj = feaArr.getJSONObject(i);
                                    Log.e("matrixboxview", "feaArr.getJSONObject(i):" + feaObj);
                                    final String related_cols = feaObj.getString("cols");
                                    final String related_rows = feaObj.getString("rows");
                                    String cols_related_cols = feaObj.getString("related_cols");
                                    String cols_related_rows = feaObj.getString("related_rows");
                                    String related_qid = feaObj.getString("qid");
                                    String colstit = "";
                                    String rowstit = "";
                                    // The related qid must already be registered in MatrixMap,
                                    // meaning its own createOption has run; otherwise get returns
                                    // null and reading cols throws.
                                    final JSONArray colsmmm = ((MatrixBox) MatrixMap.matirx.get(related_qid)).cols;
                                    final JSONArray rowsmmm = ((MatrixBox) MatrixMap.matirx.get(related_qid)).rows;


                                    // Looks up the titles of the referenced column and row by
                                    // their no. An unmatched no leaves the title empty, and a
                                    // "_____" blank is stripped and switches matching to prefixes.
                                    for (int x = 0; x < colsmmm.size(); x++) {
                                        if (related_cols.equals(colsmmm.getJSONObject(x).getString("no"))) {
                                            colstit = colsmmm.getJSONObject(x).getString("title");
                                            if (colstit.contains("_____")) {
                                                f = true;
                                                colstit = colstit.replace("_____", "");
                                            }
                                        }
                                    }
                                    for (int x = 0; x < rowsmmm.size(); x++) {
                                        if (related_rows.equals(rowsmmm.getJSONObject(x).getString("no"))) {
                                            rowstit = rowsmmm.getJSONObject(x).getString("title");


                                            if (rowstit.contains("_____")) {
                                                f = true;
                                                rowstit = rowstit.replace("_____", "");
                                            }
                                        }
                                    }
                                    Log.e("matrixboxview", "colstit:" + colstit);
                                    Log.e("matrixboxview", "rowstit:" + rowstit);

                                    // Scans every question view for the related qid. A view whose
                                    // answers are null adds nothing to tempAnswers or to remove.
                                    for (int j = 0; j < examManage.questionViews.size(); j++) {
                                        if (examManage.questionViews.get(j).getQid().equals(related_qid)) {
                                            // tempAnswers collects the string form of the related
                                            // answers of every rule, in rule order. The rebuild branch
                                            // builds the same string to notice that they changed.
                                            List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                            if (answers != null) {
                                                ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers += answers.toString();
                                                Log.e("matrixboxview", "answers:" + answers.toString());
                                                for (QuestionAnswer answer : answers) {
                                                    // Prefix match: the answer value must equal colstit
                                                    // and the answer title must start with rowstit.
                                                    // Example: rowstit "Other" matches the title "Other:
                                                    // shop". A title shorter than rowstit makes
                                                    // substring throw; the exception is swallowed and
                                                    // the answer counts as no match.
                                                    if (f == true) {
                                                        try {
                                                            Log.e("matrixboxview", "answer.getTitle():" + answer.getTitle().substring(0, rowstit.length()));
                                                            if (colstit.equals(answer.getValue()) && rowstit.equals(answer.getTitle().substring(0, rowstit.length()))) {
                                                                Log.e("matrixboxview", "related_cols:" + cols_related_cols + ";related_rows:" + cols_related_rows);
                                                                remove.add(cols_related_rows);
                                                            }
                                                        } catch (Exception e) {

                                                        }
                                                    } else {
                                                        Log.e("matrixboxview", "answer.getTitle():" + answer.getTitle());
                                                        // Exact match on the part of the answer title before
                                                        // the first ':', or the whole title when there is
                                                        // none. Example: the title "Row A:note" is compared
                                                        // as "Row A".
                                                        String str = null;
                                                        if (answer.getTitle().contains(":")) {
                                                            Log.e("matrixboxview", "split:" + answer.getTitle().split(":")[0]);
                                                            str = answer.getTitle().split(":")[0];
                                                        } else {
                                                            str = answer.getTitle();
                                                        }
                                                        if (colstit.equals(answer.getValue()) && rowstit.equals(str)) {
                                                            Log.e("matrixboxview", "related_cols:" + cols_related_cols + ";related_rows:" + cols_related_rows);
                                                            remove.add(cols_related_rows);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                // Sentinel that keeps remove non-empty once rules exist. If no
                                // answer matches, zero rows are built rather than every row.
                                remove.add("x");
                            }
                        }

                        // Fixed-title special case: rows are chosen by the answer values of one
                        // fixed qid, and tempAnswers is replaced by, not appended to, their string
                        // form. Here the answers list must be non-null, since toString is called
                        // on it unchecked.
                        if (questionBoxView.getQuestion().getTitle().equals("123456789")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1537158458245")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();

                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }
                                }
                            }
                            remove.add("x");
                        }
                        // Same special case for another fixed title and its fixed qid; each answer
                        // value is taken as a row no to show.
                        if (questionBoxView.getQuestion().getTitle().equals("Q27.1这些品牌用的是哪些促销方式？")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1502078385076")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }

                                }
                            }
                            remove.add("x");
                        }
                        // Same special case for a third fixed title and its fixed qid.
                        if (questionBoxView.getQuestion().getTitle().equals("Q34.1与去年相比，您认为今年         好卖吗？")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1536915043270")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }
                                }
                            }
                            remove.add("x");
                        }
                        // i counts the rows built. l is the size of the full rows array even when
                        // only some rows are built, and addMatrixItem compares a + 1 against it.
                        int i = 0;
                        int l = rowsm.size();
                        Log.e("matrixboxview", "remove:" + remove.toString());
                        Log.e("matrixboxview", "l:" + l);
                        Log.e("matrixboxview", "rowss:" + rowsm);
                        for (Object row : rowsm) {
                            JSONObject jsonObject1 = (JSONObject) row;
                            // The "[]" string compare is the empty-list test: with no rules and no
                            // matching special case, every row is built.
                            if (!remove.toString().equals("[]")) {
                                if (remove.contains(jsonObject1.getString("no"))) {
                                    Log.e("matrixboxview", "no:" + jsonObject1.getString("no"));
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItemBefore(jsonObject1.getString("title"), colsm);
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItem(jsonObject1.getString("title"), colsm, i, l, widthm, jsonObject1.getString("no"));
                                    i++;

                                    Log.e("matrixboxview", "a:" + i);
                                }
                            } else {
                                ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItemBefore(jsonObject1.getString("title"), colsm);
                                ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItem(jsonObject1.getString("title"), colsm, i, l, widthm, jsonObject1.getString("no"));
                                i++;
                                Log.e("matrixboxview", "a:" + i);
                            }
                        }
                        // No row was built, so the question is stepped past. The qid is added to
                        // martixRemoveQid and next() is called. If the qid is already listed, it
                        // is removed and previous() is called instead, so a later empty showing
                        // moves back rather than forward.
                        if (i == 0) {
                            Log.e("matrixboxview", "next");
                            Log.e("matrixboxview", "examManage.martixInt:" + examManage.martixRemoveQid.toString());
                            if (examManage.martixRemoveQid.contains(questionBoxView.getQid())) {
                                for (int g = 0; g < examManage.martixRemoveQid.size(); g++) {
                                    if (examManage.martixRemoveQid.get(g) == questionBoxView.getQid()) {
                                        examManage.martixRemoveQid.remove(g);
                                        Log.e("matrixboxview", "examManage.martixInt3:" + examManage.martixRemoveQid.toString());
                                        examManage.previous();
                                    }
                                }
                            } else {
                                // A QuestionException from next() is only printed, leaving the
                                // question on screen with no rows.
                                try {
                                    examManage.martixRemoveQid.add(questionBoxView.getQid());
                                    Log.e("matrixboxview", "examManage.martixInt2:" + examManage.martixRemoveQid.toString());
                                    examManage.next();
                                } catch (QuestionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).firstflag = true;
                    } else {
                        // Rebuild path: computes the rows to show with the same rules, but
                        // rebuilds only when the related answers differ from those seen at the
                        // last build.
                        JSONObject featurem = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).feature;
                        Log.e("matrixboxview", "reumon");
                        final JSONArray rowsm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).rows;
                        final JSONArray colsm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).cols;
                        List<String> remove = new ArrayList<String>();
                        // remove starts with the sentinel here, so a rebuild always builds only
                        // the listed rows and never falls back to building all of them.
                        remove.add("x");
                        String widthm = ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).width;
                        if (featurem != null) {
                            JSONArray feaArr = featurem.getJSONArray("relate_show");
                            if (feaArr != null && feaArr.size() > 0) {
                                boolean f = false;
                                String allAnswers = "";
                                // Same per-rule lookup and matching as the first-build path:
                                // prefix matching once a blank was seen, otherwise the title
                                // before ':' is compared. Matches add related_rows to remove.
                                for (int ii = 0; ii < feaArr.size(); ii++) {

                                    JSONObject feaObj = feaArr.getJSONObject(ii);
                                    Log.e("matrixboxview", "feaArr.getJSONObject(i):" + feaObj);
                                    final String related_cols = feaObj.getString("cols");
                                    final String related_rows = feaObj.getString("rows");
                                    String cols_related_cols = feaObj.getString("related_cols");
                                    String cols_related_rows = feaObj.getString("related_rows");
                                    String related_qid = feaObj.getString("qid");
                                    String colstit = "";
                                    String rowstit = "";
                                    final JSONArray colsmmm = ((MatrixBox) MatrixMap.matirx.get(related_qid)).cols;
                                    final JSONArray rowsmmm = ((MatrixBox) MatrixMap.matirx.get(related_qid)).rows;
                                    for (int x = 0; x < colsmmm.size(); x++) {


                                        if (related_cols.equals(colsmmm.getJSONObject(x).getString("no"))) {
                                            colstit = colsmmm.getJSONObject(x).getString("title");
                                            if (colstit.contains("_____")) {
                                                f = true;
                                                colstit = colstit.replace("_____", "");
                                            }
                                        }
                                    }
                                    for (int x = 0; x < rowsmmm.size(); x++) {


                                        if (related_rows.equals(rowsmmm.getJSONObject(x).getString("no"))) {
                                            rowstit = rowsmmm.getJSONObject(x).getString("title");
                                            if (rowstit.contains("_____")) {
                                                f = true;
                                                rowstit = rowstit.replace("_____", "");
                                            }
                                        }
                                    }
                                    Log.e("matrixboxview", "colstit:" + colstit);
                                    Log.e("matrixboxview", "rowstit:" + rowstit);
                                    Log.e("matrixboxview", "f:" + f);
                                    for (int j = 0; j < examManage.questionViews.size(); j++) {
                                        if (examManage.questionViews.get(j).getQid().equals(related_qid)) {
                                            List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                            if (answers != null) {
                                                allAnswers += answers.toString();
                                                Log.e("matrixboxview", "answers:" + answers.toString());
                                                for (QuestionAnswer answer : answers) {
                                                    if (f == true) {
                                                        try {
                                                            Log.e("matrixboxview", "answer.getTitle():" + answer.getTitle().substring(0, rowstit.length()));
                                                            if (colstit.equals(answer.getValue()) && rowstit.equals(answer.getTitle().substring(0, rowstit.length()))) {
                                                                Log.e("matrixboxview", "related_cols:" + cols_related_cols + ";related_rows:" + cols_related_rows);
                                                                remove.add(cols_related_rows);
                                                            }
                                                        } catch (Exception e) {

                                                        }
                                                    } else {
                                                        Log.e("matrixboxview", "answer.getTitle():" + answer.getTitle());
                                                        String str = null;
                                                        if (answer.getTitle().contains(":")) {
                                                            Log.e("matrixboxview", "split:" + answer.getTitle().split(":")[0]);
                                                            str = answer.getTitle().split(":")[0];
                                                        } else {
                                                            str = answer.getTitle();
                                                        }
                                                        if (colstit.equals(answer.getValue()) && rowstit.equals(str)) {
                                                            Log.e("matrixboxview", "related_cols:" + cols_related_cols + ";related_rows:" + cols_related_rows);
                                                            remove.add(cols_related_rows);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                // A changed string form of the related answers of all rules is
                                // the signal for a rebuild. An equal string means the rows on
                                // screen are kept.
                                if (!((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers.equals(allAnswers)) {
                                    Log.e("matrixboxview", "p");
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = allAnswers;
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg = true;
                                } else {
                                    Log.e("matrixboxview", "q");
                                }
                            }
                        }
                        // For the fixed-title special cases, the change test compares tempAnswers
                        // with the fixed question's answers directly. A difference sets tempflg,
                        // and tempAnswers is then replaced by the new string.
                        if (questionBoxView.getQuestion().getTitle().equals("123456789")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1537158458245")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                    if (!((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers.equals(answers.toString())) {
                                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg = true;
                                    }
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }
                                }
                            }
                            remove.add("x");
                        }
                        if (questionBoxView.getQuestion().getTitle().equals("Q27.1这些品牌用的是哪些促销方式？")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1502078385076")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                    if (!((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers.equals(answers.toString())) {
                                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg = true;
                                    }
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }
                                }
                            }
                            remove.add("x");
                        }
                        if (questionBoxView.getQuestion().getTitle().equals("Q34.1与去年相比，您认为今年         好卖吗？")) {
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals("1536915043270")) {
                                    List<QuestionAnswer> answers = examManage.questionViews.get(j).getAnswers();
                                    if (!((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers.equals(answers.toString())) {
                                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg = true;
                                    }
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempAnswers = answers.toString();
                                    Log.e("matrixboxview", "answers:" + answers.toString());
                                    for (QuestionAnswer answer : answers) {
                                        Log.e("matrixboxview", "related_cols:" + answer.getTitle() + ";related_rows:" + answer.getValue());
                                        String related_cols = answer.getValue();
                                        Log.e("matrixboxview", "str:" + related_cols);
                                        remove.add(related_cols);
                                    }
                                }
                            }
                            remove.add("x");
                        }
                        // i counts rows built in this rebuild; l is again the size of the full
                        // rows array.
                        int i = 0;
                        int l = rowsm.size();
                        Log.e("matrixboxview", "remove:" + remove.toString());
                        Log.e("matrixboxview", "tempflg:" + ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg);
                        // Rebuilds only when a change was seen. Otherwise the rows already on
                        // screen, with their selections and typed text, stay as they are.
                        if (((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg) {


                            // Clears the stored answers of this matrix question before its cells
                            // are removed and built again.
                            for (int j = 0; j < examManage.questionViews.size(); j++) {
                                if (examManage.questionViews.get(j).getQid().equals(questionBoxView.getQid())) {
                                    List<QuestionAnswer> answers = new ArrayList<>();
                                    examManage.questionViews.get(j).setNullAnswer();
                                }
                            }


                            ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).lists = new ArrayList<>();
                            ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).questionContent.removeAllViews();
                            // b is the row index passed to addMatrixItem. It starts at 0, so the
                            // first surviving row gets a == 0 and the header row is made again
                            // with it.
                            int b = 0;
                            for (Object row : rowsm) {
                                JSONObject jsonObject1 = (JSONObject) row;
                                if (!remove.toString().equals("[]")) {
                                    if (remove.contains(jsonObject1.getString("no"))) {
                                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItemBefore(jsonObject1.getString("title"), colsm);
                                        ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItem(jsonObject1.getString("title"), colsm, b, l, widthm, jsonObject1.getString("no"));
                                        b++;
                                        i++;
                                        Log.e("matrixboxview", "b:" + i);
                                    }
                                } else {
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItemBefore(jsonObject1.getString("title"), colsm);
                                    ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).addMatrixItem(jsonObject1.getString("title"), colsm, b, l, widthm, jsonObject1.getString("no"));
                                    b++;
                                    i++;
                                    Log.e("matrixboxview", "b:" + i);
                                }
                            }
                            // Same stepping logic as the first build: with no row left, the
                            // question is passed forward, or backward if its qid is already in
                            // martixRemoveQid.
                            if (i == 0) {
                                Log.e("matrixboxview", "next");
                                Log.e("matrixboxview", "examManage.martixInt:" + examManage.martixRemoveQid.toString());
                                if (examManage.martixRemoveQid.contains(questionBoxView.getQid())) {
                                    for (int g = 0; g < examManage.martixRemoveQid.size(); g++) {
                                        if (examManage.martixRemoveQid.get(g) == questionBoxView.getQid()) {
                                            examManage.martixRemoveQid.remove(g);
                                            Log.e("matrixboxview", "examManage.martixInt3:" + examManage.martixRemoveQid.toString());
                                            examManage.previous();
                                        }
                                    }
                                } else {
                                    try {
                                        examManage.martixRemoveQid.add(questionBoxView.getQid());
                                        Log.e("matrixboxview", "examManage.martixInt2:" + examManage.martixRemoveQid.toString());
                                        examManage.next();
                                    } catch (QuestionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).firstflag = true;
                            ((MatrixBox) MatrixMap.matirx.get(questionBoxView.getQid())).tempflg = false;
                        }
                    }
                }
            }
        });
        return null;
    }

    /**
     * Validates a required matrix: every row list in lists needs at least one counted option, or a
     * QuestionException names a row title. Some value and title pairs throw at once. If no
     * exception is thrown, the answers are written through QuestionLog.fw as
     * "no:title;title+value;...".
     */
    @Override
    public void checkAnswer() throws QuestionException {
        // Checks run only when option views exist and the question is required. Otherwise the
        // method goes straight to logging.
        if (optionViews.size() > 0 && question.isRequired()) {
            if (lists != null && lists.size() > 0) {
                for (List<QuestionOption> listss : lists) {
                    // i counts the counted options of this row; title keeps the title of the last
                    // option without a value, for the error message.
                    int i = 0;
                    Log.e("questionsssss", "listss:" + listss.toString());
                    if (listss != null && listss.size() > 0) {
                        String title = "";
                        for (QuestionOption qusetionsss : listss) {
                            Log.e("questionsssss", "qusetionsss.getValue()=" + qusetionsss.getValue());
                            Log.e("questionsssss", "qusetionsss.getTitle()=" + qusetionsss.getTitle());
                            // An option passes when its value is non-null, non-empty and not one
                            // fixed literal. setCheck is called on every passing option, whether
                            // or not it is counted.
                            if (qusetionsss.getValue() != null && !qusetionsss.getValue().equals("") && !qusetionsss.getValue().equals("请打分")) {
                                //非首项：填写与否
                                if (!qusetionsss.getValue().equals("(3)其他(请说明)") || !qusetionsss.getTitle().equals("")) {
                                    i++;
                                }
                                qusetionsss.setCheck();
                            } else {
                                Log.e("questionsssss", "qusetionsss.getValue()=" + qusetionsss.getValue());
                                title = qusetionsss.getTitle();
                            }
                            //当为“其他”时 &填写状态
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("(1)有") && qusetionsss.getTitle().equals("其他(请说明)")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }

                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("（1）挂钩") && qusetionsss.getTitle().equals("其他(请说明)")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("（0）不挂钩") && qusetionsss.getTitle().equals("其他(请说明)")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("(1)挂钩") && qusetionsss.getTitle().equals("其他(请说明)")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());
                            }
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("(0)不挂钩") && qusetionsss.getTitle().equals("其他(请说明)")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }
                            //当为“其他”时 &填写状态
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("(3)其他(请说明)________") && qusetionsss.getTitle().equals("R5您目前的户口类型是什么？")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }
                            //当为“其他”时 &填写状态
                            if (qusetionsss.getValue() != null && qusetionsss.getValue().equals("(3)其他(请说明)________") && qusetionsss.getTitle().equals("R6您出生时的户口类型是什么？")) {
                                Log.e("questionsssss", "err9");
                                throw new QuestionException("该题目必须填写:" + qusetionsss.getTitle());

                            }
                        }
                        // No counted option in this row. The message uses the title of the last
                        // option without a value, or is empty when every option had a value that
                        // was not counted.
                        if (i == 0) {
                            Log.e("questionsssss", "err1");
                            throw new QuestionException("该题目必须填写:" + title);
                        }
                    }
                }
            }
        }
        // Example: no "3", title "Q" and answers (A, 1) and (B, 2) give "3:Q;A+1;B+2". Null items
        // are skipped.
        String answerString = question.getNo() + ":" + question.getTitle();
        if (getAnswers() != null) {
            for (QuestionAnswer item : getAnswers()) {
                if (item != null) {
                    answerString += ";" + item.getTitle() + "+" + item.getValue();
                }
            }
        }
        Log.i("questionsssss", "answerString" + answerString);
        QuestionLog.fw(answerString);

    }
    /**
     * Points matrixLayout at questionContent, so every row is added to that same layout.
     * addMatrixItem reads matrixLayout, so this must run first for each row; subclasses may
     * override it to target another layout.
     */
    protected void addMatrixItemBefore(String titleString, final JSONArray jsonArray) {
        matrixLayout = questionContent;
    }

    /**
     * Builds one row. a is its index among the rows built so far, l the size of the full rows
     * array, width the cell width in dp and titno the row's no. It adds the row title (plus an
     * edit field for a blank), one header cell per column for a == 0 only, and one subclass cell
     * per column, then appends the row's options to lists.
     */
    protected void addMatrixItem(String titleString, final JSONArray jsonArray, int a, int l, String width, String titno) {
        Log.e("matrixboxview", "title:" + titleString);
        Log.e("matrixboxview", "jsonArray:" + jsonArray.toJSONString());
        Log.e("matrixboxview", "a:" + a);
        Log.e("matrixboxview", "l:" + l);
        Log.e("matrixboxview", "width:" + width);
        Log.e("matrixboxview", "titno:" + titno);
        Log.e("matrixboxview", "matrixLayout.getParent().getClass().toString():" + matrixLayout.getParent().getClass().toString());
        // The header is made only for the first row and only when matrixLayout's parent is an
        // AutoLinearLayout, found by class name. Any previous header is detached first, so
        // rebuilding from row 0 leaves a single header.
        if (matrixLayout.getParent().getClass().toString().equals("class com.zhy.autolayout.AutoLinearLayout") && a == 0) {
            if (linearLayout != null && linearLayout.getParent() != null) {
                ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            }
            linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(SvaApplication.getContext().getResources().getColor(R.color.lightgreen));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) matrixLayout.getParent()).addView(linearLayout, 0);

            // Empty corner cell of fixed width, padding and text size that sits at the start of
            // the header before the column titles.
            TextView textView = new TextView(getContext());
            // setTextSize(float) takes sp, and px2dip converts the pixel dimension to dp, which
            // serves as the sp value.
            textView.setTextSize(DensityUtil.px2dip(getContext(), SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix18)));
            textView.setMinWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView.setWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView.setMaxWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView.setPadding(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20));
            textView.setTextColor(getResources().getColor(R.color.question_box_textrightnum));
            linearLayout.addView(textView);
        }
        matrixLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView matrixTitle;
        String title = titleString;
        final EditText editText;
        // A "_____" in the row title marks a fill-in row: the blank is dropped from the shown
        // title, and an EditText is added after the title.
        if (titleString.contains("_____")) {
            title = titleString.replace("_____", "");
            matrixTitle = (TextView) View.inflate(getContext(), R.layout.question_matrix_title2, null);
            matrixTitle.setText(title);

            //此处设置为有填空
            editText = (EditText) View.inflate(getContext(), R.layout.question_matrix_edit, null);
            editText.clearFocus();

            matrixLayout.addView(matrixTitle);
            matrixLayout.addView(editText);
        } else {
            matrixTitle = (TextView) View.inflate(getContext(), R.layout.question_matrix_title, null);
            editText = null;
            matrixTitle.setText(titleString);
            matrixLayout.addView(matrixTitle);
            // Only plain row titles are stored in MatrixKjId.MatrixKj, under the key "title;0";
            // fill-in rows are not stored.
            MatrixKjId.MatrixKj.put(titleString + ";" + 0, matrixTitle);
        }

        // b is the 1-based row number, and b == l marks the last row of the full rows array.
        // Example: l = 3 and a = 2 give b = 3, so the title gets the border with the bottom edge.
        int b = a + 1;
        if (b == l) {
            matrixTitle.setBackgroundResource(R.drawable.matrixborder_noright);
        } else {
            matrixTitle.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
        }


        final List<QuestionOption> list = new ArrayList<>();
        // Length of the longest column title, used below to pick the header cells that wrap their
        // height.
        int maxlength = 0;
        for (Object remo2 : jsonArray) {
            if (((JSONObject) remo2).getString("title") != null && ((JSONObject) remo2).getString("title").length() > maxlength) {
                maxlength = ((JSONObject) remo2).getString("title").length();
            }
        }
        int m = jsonArray.size();
        int n = 0;
        for (Object remo : jsonArray) {
            final Option option = new Option();
            // Border type from position: 1 is an inner row and inner column, 2 an inner row and
            // last column, 3 the last row and an inner column, 4 the last row and last column.
            // With 3 rows and 4 columns, a = 2 and n = 3 give b = 3 = l and n + 1 = 4 = m, so type
            // 4.
            if (b != l && n + 1 != m) {
                matrixType = 1;
            } else if (b != l && n + 1 == m) {
                matrixType = 2;
            } else if (b == l && n + 1 != m) {
                matrixType = 3;
            } else {
                matrixType = 4;
            }
            // Each column adds its own watcher to the same EditText. Typing therefore sets the
            // title of every cell option in the row to the row title plus the typed text.
            if (editText != null) {
                final String finalTitle = title;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        option.setTitle(finalTitle + charSequence);
                        Log.e("matrixboxview", "option.gett:" + option.getTitle());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            // Only the exact string "1" in a column's textbox marks the option as a text cell.
            if (((JSONObject) remo).getString("textbox") != null && ((JSONObject) remo).getString("textbox").equals("1")) {
                option.setTextbox("1");
            }
            // The option title starts as the row title without its blank; the watcher above
            // replaces it as text is typed.
            option.setTitle(title);
            option.setTitno(titno);
            if (width != null && !width.equals("")) {
                option.setWidth(width);
            }

            // The column title is stored as the option no, and the column's own no goes into other
            // data as an int. getIntValue gives 0 when "no" is missing.
            option.setNo(((JSONObject) remo).getString("title"));
            option.getOtherData().put("no", ((JSONObject) remo).getIntValue("no"));

            TextView textView = new TextView(getContext());
            textView.setTextSize(DensityUtil.px2dip(getContext(), SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix18)));
            // width must parse as an integer, or Integer.parseInt throws NumberFormatException.
            // Example: "80" sets the cell to 80 dp converted to pixels by dip2px.
            if (width != null && !width.equals("")) {
                textView.setMinWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(width)));
                textView.setWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(width)));
                textView.setMaxWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(width)));
            } else {
                textView.setMinWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
                textView.setWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
                textView.setMaxWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
            }
            textView.setMinHeight(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix260));

            // the longest column title wraps its content, the others fill the row height
            if ((((JSONObject) remo).getString("title")) != null && ((JSONObject) remo).getString("title").length() == maxlength) {
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
            }

            // The border drawable follows the matrixType computed at the top of this loop.
            if (matrixType == 1) {
                textView.setBackgroundResource(R.drawable.matrixborder_nobottomandright);
            } else if (matrixType == 2) {
                textView.setBackgroundResource(R.drawable.matrixborder_nobottom);
            } else if (matrixType == 3) {
                textView.setBackgroundResource(R.drawable.matrixborder_noright);
            } else {
                textView.setBackgroundResource(R.drawable.matrixborder);
            }
            textView.setTextColor(getResources().getColor(R.color.question_box_textlefttit));
            textView.setText(((JSONObject) remo).getString("title"));
            if (linearLayout == null) {
                Log.e("matrixboxview", "nonono:");
            }
            // Header cells are added only while building row 0; later rows create this TextView
            // and drop it. linearLayout must exist by then, and only the header step, under an
            // AutoLinearLayout parent, creates it.
            if (a == 0) {
                linearLayout.addView(textView);
            }
            // The subclass turns the Option into a cell for this border type. The cell is added to
            // matrixLayout and kept in the row list checked by checkAnswer.
            QuestionOption qusetion = createMatrixOption(option, matrixType);
            addMatrixOption(qusetion);
            list.add(qusetion);
            n++;

        }


        // Adds one list per built row, in build order; a row with no columns adds an empty list,
        // which checkAnswer skips.
        lists.add(list);

        Log.e("matrixboxview", "lists.size:" + lists.size());
        i++;
    }

    /**
     * Adds a cell to the shared row layout through the base class addOption.
     */
    protected void addMatrixOption(QuestionOption option) {
        addOption(matrixLayout, option);
    }

    /**
     * Implemented by each matrix kind to create the cell view for option. m is the border type
     * from 1 to 4 computed in addMatrixItem.
     */
    protected abstract QuestionOption createMatrixOption(Option option, final int m);

}
