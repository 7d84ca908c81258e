/* 平台替代（stubs）：替代 ibps-base 的对象构建器 */
package com.lc.ibps.base.framework.builder;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class Builder<T> {
	private final T instance;

	private Builder(T instance) {
		this.instance = instance;
	}

	public static <T> Builder<T> of(Supplier<T> supplier) {
		return new Builder<>(supplier.get());
	}

	public <V> Builder<T> with(BiConsumer<T, V> setter, V value) {
		setter.accept(instance, value);
		return this;
	}

	public T build() {
		return instance;
	}
}
