/*
 * A single-method callback, so each popup can take an anonymous implementation.
 */
package cn.com.dranomex.sva.utils;

/**
 * A pick in SpinnerPopupWindow: the shown text, its position in the list, and the list type the
 * popup was opened with.
 */
public interface IDropdownItemClickListener {
    void onItemClick(String address, int position, int type);
}
