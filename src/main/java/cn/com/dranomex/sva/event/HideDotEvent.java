/*
 * Empty event type with no fields; only its type carries meaning.
 */
package cn.com.dranomex.sva.event;

public class HideDotEvent {
}
