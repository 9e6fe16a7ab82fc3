/*
 * Records one dependency edge: a parent step plus a weak-dependency flag.
 */
package com.taobao.tixel.gear.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep

data class StepRelation(var parentStep: AbsTaskStep, var weakDepend: Boolean)
