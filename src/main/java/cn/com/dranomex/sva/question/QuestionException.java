/*
 * Checked exception that carries only a message string.
 */
package cn.com.dranomex.sva.question;

public class QuestionException extends Exception {
    public QuestionException(String msg) {
        super(msg);
    }
}
