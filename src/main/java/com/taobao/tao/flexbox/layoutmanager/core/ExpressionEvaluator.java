/*
 * Evaluates expressions stored as postfix token lists and resolves nested lists and maps into
 * plain values. resolveValue is the entry point: it sends lists to evaluateTokens. evaluateTokens
 * walks the tokens left to right over an operand stack, applies operators through applyOperator,
 * runs filters through the context, and unwraps template or quoted strings. The arithmetic and
 * comparison helpers coerce both operands with toNumeric and keep integer results only when both
 * sides are Integer. Evaluation errors are logged and become an empty string instead of
 * propagating.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.filter.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ExpressionEvaluator: 轻量表达式计算器，支持算术/逻辑运算与变量解析。
 */
public class ExpressionEvaluator {

    public static Object resolveValue(Object obj, ExpressionContext context) {
        if (obj instanceof List) {
            List list = (List) obj;
            if (list != null) {
                try {
                    return evaluateTokens(list, context);
                } catch (Exception e) {
                    // evaluateTokens opens a trace section but closes it only on its normal return
                    // paths, so the catch closes it here to keep begin and end balanced when
                    // evaluation throws.
                    TraceCompat.endSection();
                    Logger.e("Expression", e.getMessage());
                    // Any failure yields an empty string. Examples are an unknown operator,
                    // popping more filter arguments than the stack holds, or an integer modulo by
                    // zero.
                    return "";
                }
            }
            return "";
        }
        if (obj instanceof Map) {
            // Entries are copied into a new JSONObject, so the caller's map is left as is and the
            // copy receives the resolved values. Nested lists and maps inside it are resolved
            // recursively.
            Map map = new JSONObject();
            map.putAll((Map) obj);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                map.put(entry.getKey(), resolveValue(entry.getValue(), context));
            }
            return map;
        }
        return obj;
    }

    /**
     * A variable token is any string starting with "$."; evaluateTokens treats such tokens as
     * filter calls rather than literals.
     */
    public static boolean isVariable(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return ((String) obj).startsWith("$.");
    }

    /**
     * Turns whole floats back into Integer, so 6 / 3 comes out as Integer 2 while 7 / 2 stays
     * Float 3.5.
     */
    private static Number normalizeNumber(float value) {
        int i = (int) value;
        return i == value ? Integer.valueOf(i) : Float.valueOf(value);
    }

    /**
     * Integer plus Integer stays in int arithmetic and wraps on overflow; any other mix goes
     * through float math and normalizeNumber.
     */
    private static Number add(Object obj, Object other) {
        Number left = toNumeric(obj);
        Number right = toNumeric(other);
        return ((left instanceof Integer) && (right instanceof Integer)) ? Integer.valueOf(left.intValue() + right.intValue()) : normalizeNumber(left.floatValue() + right.floatValue());
    }

    /**
     * A string operand is parsed to Float, so "3" - 1 takes the float path, gives 2.0f, and
     * normalizeNumber returns Integer 2.
     */
    private static Number subtract(Object obj, Object other) {
        Number left = toNumeric(obj);
        Number right = toNumeric(other);
        return ((left instanceof Integer) && (right instanceof Integer)) ? Integer.valueOf(left.intValue() - right.intValue()) : normalizeNumber(left.floatValue() - right.floatValue());
    }

    private static Number multiply(Object obj, Object other) {
        Number left = toNumeric(obj);
        Number right = toNumeric(other);
        return ((left instanceof Integer) && (right instanceof Integer)) ? Integer.valueOf(left.intValue() * right.intValue()) : normalizeNumber(left.floatValue() * right.floatValue());
    }

    /**
     * Division always goes through float, so integer operands are not truncated: 7 / 2 gives 3.5f.
     * A zero divisor gives a float infinity or NaN instead of throwing.
     */
    private static Number divide(Object obj, Object other) {
        return normalizeNumber(toNumeric(obj).floatValue() / toNumeric(other).floatValue());
    }

    /**
     * Both operands are truncated to int first, so 7.9 % 2 is 1. A zero divisor throws
     * ArithmeticException, which resolveValue turns into an empty string.
     */
    private static Number modulo(Object obj, Object other) {
        return toNumeric(obj).intValue() % toNumeric(other).intValue();
    }

    /**
     * applyOperator reuses this method and greaterOrEqual with the operands swapped to get
     * less-than and less-or-equal.
     */
    private static Boolean greaterThan(Object obj, Object other) {
        Number left = toNumeric(obj);
        Number right = toNumeric(other);
        return ((left instanceof Integer) && (right instanceof Integer)) ? Boolean.valueOf(left.intValue() > right.intValue()) : Boolean.valueOf(left.floatValue() > right.floatValue());
    }

    private static Boolean greaterOrEqual(Object obj, Object other) {
        Number left = toNumeric(obj);
        Number right = toNumeric(other);
        return ((left instanceof Integer) && (right instanceof Integer)) ? Boolean.valueOf(left.intValue() >= right.intValue()) : Boolean.valueOf(left.floatValue() >= right.floatValue());
    }

    /**
     * Only the exact strings "true" and "false" are read as words. Everything else is true only
     * when its numeric value is above zero, so "abc", null, 0 and -1 are false and "0.5" is true.
     */
    private static Boolean toBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            if (obj.equals("true")) {
                return Boolean.TRUE;
            }
            if (obj.equals("false")) {
                return Boolean.FALSE;
            }
        }
        return Boolean.valueOf(toNumeric(obj).floatValue() > 0.0f);
    }

    /**
     * Numbers pass through unchanged and strings are parsed as Float, so "2" becomes 2.0f and
     * takes the float path in the arithmetic helpers.
     */
    private static Number toNumeric(Object obj) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof String) {
            try {
                return Float.valueOf(Float.parseFloat((String) obj));
            } catch (Exception ignored) {
            }
        }
        // Null, unparsable strings and any other type count as Integer 0.
        return 0;
    }

    /**
     * Operands are pushed onto the stack, and a binary operator pops the top two, applies itself
     * and pushes the result. For example, ["{{price}}", 2, "*"] resolves price, pushes 2, then
     * replaces both with price * 2.
     */
    private static Object evaluateTokens(List list, ExpressionContext context) {
        TraceCompat.beginSection("calculate");
        ArrayList stack = new ArrayList(10);
        int i = 0;
        while (i < list.size()) {
            Object obj = list.get(i);
            if (obj instanceof String) {
                String str = (String) obj;
                switch (str) {
                    case "!=":
                    case "%":
                    case "&&":
                    case "*":
                    case "+":
                    case "-":
                    case "/":
                    case "<":
                    case "<=":
                    case "==":
                    case ">":
                    case ">=":
                    case "||":
                        if (stack.size() < 2) {
                            // too few operands: the operator stays on the stack as a plain token
                            break;
                        } else {
                            // The top of the stack is the right operand because it was pushed
                            // last. This order matters for -, /, % and the comparisons.
                            Object right = stack.remove(stack.size() - 1);
                            obj = applyOperator(stack.remove(stack.size() - 1), right, str);
                            break;
                        }
                    default:
                        // A token like "$.name:2" splits at ':' into a filter name and an argument
                        // count, and that many values are popped as arguments. The count defaults
                        // to 0 when it is absent or unparsable.
                        if (isVariable(str)) {
                            List<String> parts = Arrays.asList(LayoutUtils.split(str, ':'));
                            String filterName = parts.get(0);
                            int argCount = 0;
                            if (parts.size() > 1) {
                                try {
                                    argCount = Integer.parseInt(parts.get(1));
                                } catch (Exception e) {
                                    Logger.e("parse filter:" + e.getMessage());
                                }
                            }
                            LinkedList args = new LinkedList();
                            int remaining = argCount;
                            while (true) {
                                int next = remaining - 1;
                                if (remaining <= 0) {
                                    break;
                                }
                                args.add(stack.remove(stack.size() - 1));
                                remaining = next;
                            }
                            if (context != null) {
                                // Arguments came off the stack last-first, so reversing them gives
                                // the filter its arguments in the order they were pushed.
                                Collections.reverse(args);
                                obj = context.applyFilter(filterName, args);
                            } else {
                                // Without a context no filter can run, so the popped arguments are
                                // dropped and an empty string is pushed in their place.
                                obj = "";
                            }
                        } else {
                            // Only strings longer than two characters are unwrapped. "{{x}}"
                            // resolves x through the context, and 'abc' or "abc" lose their
                            // quotes. Other strings, including operators that found too few
                            // operands, are pushed as literal text.
                            if (str.length() > 2) {
                                if (str.startsWith("{{") && str.endsWith("}}")) {
                                    obj = context.resolve(str.substring(2, str.length() - 2));
                                } else if ((str.charAt(0) == '\'' && str.charAt(str.length() - 1) == '\'') || (str.charAt(0) == '\"' && str.charAt(str.length() - 1) == '\"')) {
                                    obj = str.substring(1, str.length() - 1);
                                }
                            }
                        }
                        break;
                }
            } else {
                // Non-string tokens are resolved recursively, so a nested list is evaluated as its
                // own sub-expression and pushed as one value.
                obj = resolveValue(obj, context);
            }
            stack.add(obj);
            i++;
        }
        // A single remaining value is returned with its type kept, for example a Boolean from a
        // comparison.
        if (stack.size() == 1) {
            TraceCompat.endSection();
            return stack.get(0);
        }
        // Otherwise the leftover values are joined as text. ["Total: ", "{{n}}"] with n = 3 yields
        // "Total: 3", and an empty token list yields an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator it = stack.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
        }
        TraceCompat.endSection();
        return sb.toString();
    }

    /**
     * Equality checks run before null handling, so null is compared as null. For every other
     * operator a null operand becomes an empty string, which toNumeric then reads as 0.
     */
    public static Object applyOperator(Object obj, Object other, String str) {
        if ("==".equals(str)) {
            return Utils.isEqual(obj, other);
        }
        if ("!=".equals(str)) {
            return !Utils.isEqual(obj, other);
        }
        if (obj == null) {
            obj = "";
        }
        if (other == null) {
            other = "";
        }
        // Each hash-code case is guarded by an equals check, which maps the operator to a dispatch
        // index. An operator that matches none keeps -1 and reaches the exception below.
        int opIndex = -1;
        switch (str.hashCode()) {
            case 37:
                if (str.equals("%")) {
                    opIndex = 4;
                    break;
                }
                break;
            case 42:
                if (str.equals("*")) {
                    opIndex = 2;
                    break;
                }
                break;
            case 43:
                if (str.equals("+")) {
                    opIndex = 0;
                    break;
                }
                break;
            case 45:
                if (str.equals("-")) {
                    opIndex = 1;
                    break;
                }
                break;
            case 47:
                if (str.equals("/")) {
                    opIndex = 3;
                    break;
                }
                break;
            case 60:
                if (str.equals("<")) {
                    opIndex = 6;
                    break;
                }
                break;
            case 62:
                if (str.equals(">")) {
                    opIndex = 5;
                    break;
                }
                break;
            case 1216:
                if (str.equals("&&")) {
                    opIndex = 9;
                    break;
                }
                break;
            case 1921:
                if (str.equals("<=")) {
                    opIndex = 8;
                    break;
                }
                break;
            case 1983:
                if (str.equals(">=")) {
                    opIndex = 7;
                    break;
                }
                break;
            case 3968:
                if (str.equals("||")) {
                    opIndex = 10;
                    break;
                }
                break;
        }
        switch (opIndex) {
            case 0:
                // Plus concatenates when either side is a String, so "a" + 1 is "a1" and even "1"
                // + 2 is "12". Only non-string operands are added numerically.
                return ((obj instanceof String) || (other instanceof String)) ? obj.toString() + other.toString() : add(obj, other);
            case 1:
                return subtract(obj, other);
            case 2:
                return multiply(obj, other);
            case 3:
                return divide(obj, other);
            case 4:
                return modulo(obj, other);
            case 5:
                return greaterThan(obj, other);
            case 6:
                // Less-than is greater-than with the operands swapped, and less-or-equal uses
                // greaterOrEqual the same way.
                return greaterThan(other, obj);
            case 7:
                return greaterOrEqual(obj, other);
            case 8:
                return greaterOrEqual(other, obj);
            case 9:
                // Both operands have already been evaluated, so && and || only combine two ready
                // values here and skip no work.
                return Boolean.valueOf(toBoolean(obj).booleanValue() && toBoolean(other).booleanValue());
            case 10:
                return Boolean.valueOf(toBoolean(obj).booleanValue() || toBoolean(other).booleanValue());
            default:
                throw new IllegalArgumentException("unknown operation: " + str);
        }
    }
}
