package jp.telvedex.catalog;

import android.text.Spannable;
import android.text.style.UnderlineSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import net.arnx.jsonic.JSON;

//ニュースの配列を管理するクラス
public class NewsManager {
	public News[] news;
	
	private String username = "YOUR_USERNAME";
	private String  password = "YOUR_PASSWORD";
	/**
	 * Answers every authentication request with the fixed username and password it was built with.
	 */
	private class BasicAuthenticator extends Authenticator {
		  private String username, password;
		  public BasicAuthenticator(String username, String password) {
		    this.username = username;
		    this.password = password;
		  }
		  @Override
		  protected PasswordAuthentication getPasswordAuthentication() {
		    return new PasswordAuthentication(this.username,
		                                      this.password.toCharArray());
		  }
	}
	
	private String baseURL(){
		return "https://tpl.catalog.example/news_android/news_android.json";
	}
	
	//コンストラクタ
	public NewsManager() {
		HttpURLConnection con = null;
		try{
			URL url = null;
			url = new URL(baseURL());
			con = (HttpURLConnection)url.openConnection();
		    Authenticator authenticator = new BasicAuthenticator(this.username, this.password);
		    // setDefault is process-wide, so this authenticator then serves every URL connection
		    // in the app, not just this one.
		    Authenticator.setDefault(authenticator);
			con.setRequestMethod("GET");
			// Redirects are not followed, so the response must come directly from this URL.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			con.connect();
			
			InputStream json;
			json = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(json));
			StringBuilder strs = new StringBuilder();
			String str;
			while ((str = br.readLine()) != null) {
				strs.append(str);
			}
			br.close();
			String text = strs.toString();    
			this.news = null;
			// JSONIC maps each array element onto a News by field name.
			this.news = JSON.decode(text, News[].class);
			
		}catch (MalformedURLException e) {
      		e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		} finally {
	      con.disconnect();
	      con = null;
	    }
	}
	//戻り値のlength
	public int length() {
		// Null-safe, unlike getStrings, which indexes the array directly.
		return this.news == null ? 0 : this.news.length;
	}
	//データの取得
	public Spannable getStrings(int index) {
		
		// The separator is one full-width space, so the text part starts at date.length() + 1.
		String nsString = this.news[index].date + "　" + this.news[index].news;
		
		Spannable nSwUL = Spannable.Factory.getInstance().newSpannable(nsString);
		
		//アンダーラインの設定
		if(!this.news[index].link_status.equals("")){
			UnderlineSpan us = new UnderlineSpan();
			// Example: a 10-character date puts the underline from index 11 to the end.
			// getSpanFlags on a span that is not yet attached returns 0.
			nSwUL.setSpan(us, this.news[index].date.length() + 1, nsString.length(), nSwUL.getSpanFlags(us));
		}
		
		return nSwUL;
	}
}
