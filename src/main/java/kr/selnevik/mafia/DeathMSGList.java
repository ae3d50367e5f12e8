/*
 * Holds eleven fixed Korean chat lines in one static array, readable anywhere in the package.
 */
package kr.selnevik.mafia;

public class DeathMSGList {
	public static String[] deathMSGList = {"아... 안돼!! 거... 거긴....!!!", "꾀꼬닥","아.... 아... 아....","앗... 아앗...!!","어딜만져!! 어딜만지냐구!!!","범인은 옥 ... 읍읍","쒸익... 쒸익!!!","이럴 수가..","ㅂㄷㅂㄷ..","크큭... 죽어버렸다구....","왼손의 흑염룡이 깨어났으면 너희들은 죽은 목숨이었다..."};
}
