/*
 * Builds the two files a pocketsphinx decoder needs for a small vocabulary: a pronunciation
 * dictionary filtered from a full dictionary file, and an ARPA language model made by running
 * command-line toolkit binaries through a shell. generateLMFromArray writes a corpus, then chains
 * generateVocab, generateNGram and generateArpa, each passing the file it made to the next. Every
 * method reports failure by logging and returning null instead of throwing. generateDictionary
 * keeps part of its scan state in a static field that it resets at the start of each call.
 */
package fr.dalrera.androsphinx;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class CMUCLMTK
{
	private static final String TAG = "CMUCLMTK";
	
	/**
	 * True while reading the dictionary lines that start with the current first letter; each call
	 * starts with it false.
	 */
	private static Boolean parsingLock = false;

	/**
	 * Collects the distinct space-separated words of all sequences, sorts them, and reads the
	 * dictionary file once, keeping each line whose entry is one of those words, including
	 * alternate pronunciations written as word(2). The single pass relies on the dictionary being
	 * grouped by first letter in the same order as the sorted words. It returns the temp file
	 * holding the kept lines, or null if anything throws, for example when sequences is empty and
	 * words.get(0) fails.
	 */
	public static File generateDictionary(Context context, String name, String[] sequences, String acousticDicPath){
		Log.d(TAG,"generateDictionary: entering");
		
		long start = System.currentTimeMillis();
		
		File dic = null;
		
		Vector <String> matches = new Vector<String>();
		
		Log.d(TAG,"generateDictionary: splitting and sorting words " + sequences.toString());
		ArrayList<String> words = new ArrayList<String>();
		for(String seq : sequences){
			String [] subseqs = seq.split(" ");
			for(String subseq : subseqs){
				// Duplicates are dropped so each word is matched once; the test is exact and
				// case-sensitive, so "Hello" and "HELLO" both stay.
				if(!words.contains(subseq)){
					words.add(subseq);
					Log.d(TAG,"generateDictionary: "+ subseq);
				}
			}
		}
		
		// Sorting groups the words by first letter, so the scan can advance letter by letter
		// through both the words and the dictionary.
		Collections.sort(words);
		
		
		char c0;
		int word_index;
		try{
			word_index=0;
			parsingLock=false;
			char w0 = words.get(0).charAt(0);

			
			
			Log.d(TAG,"generateDictionary: opening dictionnary");
			FileInputStream in = new FileInputStream (acousticDicPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			
			String l;
			c0 = "A".charAt(0);
			Log.d(TAG,"generateDictionary: " + c0 + " " + w0);
			
			Boolean parse = true;
			
			while ((l = reader.readLine()) != null){
				c0 = l.charAt(0);
				
				// Runs on the first line after a block of the current letter. It moves word_index
				// past every word with the old letter. Example: with words HELLO, HI, WORLD and w0
				// 'H', the first 'I' line moves word_index from 0 to 2 and sets w0 to 'W'. If no
				// word remains, reading stops early.
				if(c0 != w0 && parsingLock){
					//left the block of the current first letter, skip to the next letter in the word list
					parsingLock=false;
					do{
						word_index++;
					}while(word_index<words.size() && words.get(word_index).charAt(0) == w0);
					if(word_index==words.size()){
						break;
					}
					if(word_index<words.size()){
						w0 = words.get(word_index).charAt(0);
						Log.d(TAG,"w0: "+w0);
					}
				}
				
				// A line of the current letter is tested against every word from word_index on. A
				// word matches only if the line starts with it and the next character is a tab or
				// '(', so "HELLO\t..." and "HELLO(2)\t..." match HELLO but "HELLOS\t..." does not.
				if(c0 == w0){
					//first letter matches
					int w_index=word_index;
					String word,line=l;
					while(w_index<words.size()){
						word=words.get(w_index);
						if( (word.charAt(0) == c0) &&  (line.startsWith(word))){
							if( (line.charAt(word.length()) == '\t') || (line.charAt(word.length()) == '(') ){
								Log.d(TAG,String.format("generateDictionary: MATCH: %s --> %s\n",word,line));
								matches.add(line);
							}
						}	
						w_index=w_index+1;
					}
					// Marks that the current letter's block has begun, so the next line with a
					// different first letter triggers the advance above.
					parsingLock=true;
				}
			}
			reader.close();
			// Kept lines are written in dictionary order, one per line, to a new file in the
			// default temporary-file directory.
			dic = File.createTempFile(name, ".dic");
			BufferedWriter writer = new BufferedWriter(new FileWriter(dic));
			for(String m:matches){
				writer.write(m);
				writer.newLine();
			}
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG,"error: "+e.getMessage());
		}
		
		long end = System.currentTimeMillis();
		Log.d(TAG,"generateDictionary: duration: "+ (end - start) +" ms");
		
		return dic;
	}

	/**
	 * Wraps each entry of words in <s> and </s> to form the corpus, then runs
	 * Toolbox.extractBinaries before the tool steps, which invoke binaries by path inside the
	 * cache directory. A null from one step makes a later call throw, and the catch turns that
	 * into a null result. Example: a failing vocab step leaves vocab null, so generateNGram
	 * returns null, generateArpa returns null, and arpa.getAbsolutePath() throws.
	 */
	public static File generateLMFromArray(Context context, String name, String[] words){
		Log.d(TAG,"entering generateLMFromArray()");
		File arpa=null;
		try{

			Log.d(TAG,"generating corpus file");
			File corpus = File.createTempFile(name, ".corpus");
			FileWriter writer = new FileWriter(corpus);
			Log.d(TAG,String.valueOf(corpus.canWrite()));

			for(String w:words){
				writer.append(String.format("<s> %s </s>", w));
			}
			writer.close();
			
			Toolbox.extractBinaries(context);

			Log.d(TAG,"generating vocab");
			File vocab = generateVocab(context, name, corpus);
			
			Log.d(TAG,"generating idngram");
			File ngram = generateNGram(context, name, corpus,vocab);
			
			Log.d(TAG,"generating arpa");
			arpa = generateArpa(context, name, vocab, ngram);
			
			Log.d(TAG,"LM: " + arpa.getAbsolutePath());
			
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG,"error: "+e.getMessage());
			arpa=null;
		}
		return arpa;
	}
	
	/**
	 * Runs text2wfreq on the corpus and pipes its word counts into wfreq2vocab, which writes the
	 * vocabulary to a new temp file. The pipe and the redirections are why the command goes
	 * through sh -c. The file is returned only when the shell exits with 0.
	 */
	public static File generateVocab(Context context, String name,File corpus){
		String dir = context.getCacheDir().getAbsolutePath();
		try{
			File file = File.createTempFile(name, ".vocab");
			String command = String.format("%s/text2wfreq -hash 7500 < %s | %s/wfreq2vocab > %s",dir,corpus.getAbsolutePath(),dir,file.getAbsolutePath());
			Log.d(TAG,"command: "+ command);
			
            ProcessBuilder pb = new ProcessBuilder("sh", "-c", command );
            pb.directory(context.getCacheDir());
            // LD_LIBRARY_PATH points at the cache directory, so the binaries started there can
            // load shared libraries placed beside them.
            pb.environment().put("LD_LIBRARY_PATH", dir);
            
            Process p = pb.start();
            
            // The process must have finished before exitValue is read, since exitValue throws
            // while the process is still running.
            p.waitFor();
            Log.d(TAG,"RETURN: "+p.exitValue());
            String err = Toolbox.getInputAsString(p.getErrorStream());
            Log.d(TAG,"err: "+err);
            if(p.exitValue()==0)return file;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}
		return null;
	}

	/**
	 * Turns the corpus into an id n-gram file with text2idngram, using the vocabulary from
	 * generateVocab. A null vocab makes the logging calls throw, so the method then returns null.
	 */
	private static File generateNGram(Context context, String name, File corpus,File vocab){
		String dir = context.getCacheDir().getAbsolutePath();
		try{
			File ngram = File.createTempFile(name, ".idngram");
			Log.d(TAG,"dir"+dir);
			Log.d(TAG,"Corpus exists:" + String.valueOf(corpus.exists()) +" Vocab exists:"+String.valueOf(vocab.exists()));
			Log.d(TAG,"ngram"+ngram.getAbsolutePath());
			Log.d(TAG,"corpus"+corpus.getAbsolutePath());
			Log.d(TAG,"vocab"+vocab.getAbsolutePath());

			String command = String.format("%s/text2idngram -vocab %s -idngram %s < %s",dir,vocab.getAbsolutePath(),ngram.getAbsolutePath(),corpus.getAbsolutePath());
			Log.d(TAG,"command: "+ command);
			
            ProcessBuilder pb = new ProcessBuilder("sh", "-c", command );
            pb.directory(context.getCacheDir());
            pb.environment().put("LD_LIBRARY_PATH", dir);
            
            Process p = pb.start();
            
            p.waitFor();
            Log.d(TAG,"RETURN: "+p.exitValue());
            String err = Toolbox.getInputAsString(p.getErrorStream());
            Log.e(TAG,"err: "+err);
            if(p.exitValue()==0)return ngram;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Combines the vocabulary and the id n-gram file into an ARPA-format model with idngram2lm,
	 * using Witten-Bell discounting. Returns the new .arpa temp file on exit status 0, otherwise
	 * null.
	 */
	private static File generateArpa(Context context, String name, File vocab, File ngram) {
		String dir = context.getCacheDir().getAbsolutePath();
		try{
			File file = File.createTempFile(name, ".arpa");
			String command = String.format("%s/idngram2lm -vocab_type 0 -idngram %s -vocab %s -arpa %s -witten_bell",
					dir,ngram.getAbsolutePath(),vocab.getAbsolutePath(),file.getAbsolutePath());
			Log.d(TAG,"command: "+ command);
			
            ProcessBuilder pb = new ProcessBuilder("sh", "-c", command );
            pb.directory(context.getCacheDir());
            pb.environment().put("LD_LIBRARY_PATH", dir);
            
            Process p = pb.start();
            
            p.waitFor();
            Log.d(TAG,"RETURN: "+p.exitValue());
            String err = Toolbox.getInputAsString(p.getErrorStream());
            Log.d(TAG,"err: "+err);
            if(p.exitValue()==0)return file;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}
		return null;
	}
}
