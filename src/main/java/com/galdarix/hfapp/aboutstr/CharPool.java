package com.galdarix.hfapp.aboutstr;

/**
 * 常用字符池
 *
 */
public interface CharPool {

	/**
	 * 字符：\
	 */
	char BACKSLASH = '\\';
	/**
	 * 字符：空格
	 */
	char SPACE = ' ';
	/**
	 * 字符: TAB
	 */
	char TAB = '\t';
	/**
	 * 字符: 点
	 */
	char DOT = '.';
	/**
	 * 字符：斜杠
	 */
	char SLASH = '/';
	/**
	 * 字符：回车
	 */
	char CR = '\r';
	/**
	 * 字符：换行
	 */
	char LF = '\n';
	/**
	 * 字符：下划线
	 */
	char UNDERLINE = '_';
	/**
	 * 字符：逗号
	 */
	char COMMA = ',';
	/**
	 * 字符：花括号（左）
	 */
	char DELIM_START = '{';
	/**
	 * 字符：花括号（右）
	 */
	char DELIM_END = '}';

	/**
	 * 字符：中括号（左）
	 */
	char BRACKET_START = '[';
	/**
	 * 字符：中括号（右）
	 */
	char BRACKET_END = ']';
	/**
	 * 字符：冒号
	 */
	char COLON = ':';
	/**
	 * 字符：艾特
	 */
	char AT = '@';
	/**
	 * 字符：减号（连字符）
	 */
	char DASHED = '-';
	/**
	 * 字符：单引号
	 */
	char SINGLE_QUOTE = '\'';
	/**
	 * 字符：双引号
	 */
	char DOUBLE_QUOTES = '"';
	/**
	 * 字符：与
	 */
	char AMP = '&';
}
