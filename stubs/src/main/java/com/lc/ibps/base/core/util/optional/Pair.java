/* 平台替代（stubs）：替代 ibps-base 的二元组 */
package com.lc.ibps.base.core.util.optional;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class Pair<L, R> {
	private L left;
	private R right;
}
