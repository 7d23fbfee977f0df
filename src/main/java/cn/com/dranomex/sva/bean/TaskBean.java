package cn.com.dranomex.sva.bean;

/**
 * A task being added; TaskAddActivity only creates it.
 */
public class TaskBean {
}
