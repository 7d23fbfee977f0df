/*
 * Callback interface that ShareBoard calls after it has closed the dialog.
 */
package cn.com.dranomex.sva.utils.uitools;

/**
 * Told which target was picked on the share board; platform is the share platform's name.
 */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, String platform);
}
