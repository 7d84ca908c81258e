/* 平台替代（stubs）：替代 ibps-base 的业务异常 */
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private Integer state;
	private Object[] args;

	public BaseException(int state, String message) {
		super(message);
		this.state = state;
	}

	public BaseException(int state, String message, Object[] args) {
		this(state, message);
		this.args = args;
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public Integer getState() {
		return state;
	}

	public Object[] getArgs() {
		return args;
	}
}
