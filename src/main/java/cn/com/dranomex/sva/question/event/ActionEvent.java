/*
 * Declares an empty public class with no fields or methods.
 */
package cn.com.dranomex.sva.question.event;

public class ActionEvent {
}
