/*
 * Turns text containing face tokens written as [/name] into TextView content with inline images.
 * setFaceImage walks the string one character at a time, copying plain characters straight into
 * the TextView and collecting the characters of a token; at the closing bracket it asks
 * getFaceImage for a drawable id and appends either an image or the bare name. getFaceImage is a
 * fixed lookup from 23 names to the drawables face01 through face23.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class FaceImage {
	/**
	 * The name is trimmed before comparing, so spaces around a name inside a token still match;
	 * null, empty or blank input returns 0, as does any name outside the table, and setFaceImage
	 * treats 0 as no image.
	 */
	public static int getFaceImage(String aStr) {
		int id = 0;
		if (aStr == null || aStr.trim().equals("")) {
			return 0;
		} else {
			aStr = aStr.trim();
		}

		if(aStr.equals("奋斗")){
			id = R.drawable.face01;
		}else if(aStr.equals("鼓掌")){
			id = R.drawable.face02;
		}
		else if(aStr.equals("发怒")){
			id = R.drawable.face03;
		}
		else if(aStr.equals("色")){
			id = R.drawable.face04;
		}
		else if(aStr.equals("给力")){
			id = R.drawable.face05;
		}
		else if(aStr.equals("憨笑")){
			id = R.drawable.face06;
		}
		else if(aStr.equals("可爱")){
			id = R.drawable.face07;
		}
		else if(aStr.equals("抓狂")){
			id = R.drawable.face08;
		}
		else if(aStr.equals("流汗")){
			id = R.drawable.face09;
		}
		else if(aStr.equals("强")){
			id = R.drawable.face10;
		}
		else if(aStr.equals("弱")){
			id = R.drawable.face11;
		}
		else if(aStr.equals("玫瑰")){
			id = R.drawable.face12;
		}
		else if(aStr.equals("大哭")){
			id = R.drawable.face13;
		}
		else if(aStr.equals("疑问")){
			id = R.drawable.face14;
		}
		else if(aStr.equals("鄙视")){
			id = R.drawable.face15;
		}
		else if(aStr.equals("钱")){
			id = R.drawable.face16;
		}
		else if(aStr.equals("闭嘴")){
			id = R.drawable.face17;
		}
		else if(aStr.equals("可怜")){
			id = R.drawable.face18;
		}
		else if(aStr.equals("惊讶")){
			id = R.drawable.face19;
		}
		else if(aStr.equals("浮云")){
			id = R.drawable.face20;
		}
		else if(aStr.equals("打酱油")){
			id = R.drawable.face21;
		}
		else if(aStr.equals("握手")){
			id = R.drawable.face22;
		}
		else if(aStr.equals("拳头")){
			id = R.drawable.face23;
		}

		
		return id;
	}

	public static void setFaceImage(Context context,TextView aText,String str) {
		// Null clears the view and a blank string is shown unchanged without parsing; otherwise
		// the view is emptied first, because everything below is appended to it.
		if (str == null){
			aText.setText("");
			return;
		} else if(str.trim().equals("")){
			aText.setText(str);
			return;
		}else {
			aText.setText("");
		}
		
		
		boolean isFace = false;
		String faceStr = "";
		
		// Characters of a token that has no closing ']' before the end of the string are never
		// appended.
		for(int i=0;i < str.length();i++){
			
			String t = String.valueOf(str.charAt(i));
			
			if(isFace){
				if(t.equals("]")){
					int imageId = getFaceImage(faceStr);
					
					if(imageId != 0){
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
			            ImageSpan imgSpan = new ImageSpan(context,bitmap);
			            // The ImageSpan covers a one-character placeholder, so the image takes
			            // that character's place in the displayed text.
			            SpannableString spanStr = new SpannableString("a");
			            spanStr.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            aText.append(spanStr);
					}else{
						// Unknown names are written back without their brackets or slash, so
						// "[/abc]" shows as abc.
						aText.append(faceStr);
					}
					
					faceStr = "";
					isFace = false;
				}else if(t.equals("/")){
					// Every '/' inside a token is dropped, including the one right after '[', so
					// only the name characters are collected.
					continue;
				}else{
					faceStr = faceStr + t;
				}
			}else{
				// A token starts only at '[' directly followed by '/'; the length check keeps
				// charAt(i+1) inside the string, and any other '[' is copied as text.
				if(t.equals("[") &&( i != (str.length()-1)) && String.valueOf(str.charAt(i+1)).equals("/")){
					isFace = true;
					continue;
				}
				
				aText.append(t);
			}
		}
		
		
	}
}
