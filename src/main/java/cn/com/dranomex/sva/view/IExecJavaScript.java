/*
 * Contract for invoking a script method by name with variable arguments.
 */
package cn.com.dranomex.sva.view;

public interface IExecJavaScript {
	void execJavaScriptMethod(String methodName, Object... args);
}
