/*
 * Builds a dictionary and a language model from the sentences in a file, then creates a new
 * pocketsphinx recognizer whose callbacks forward speech events and results as status events. The
 * arguments are the sentences file path, the model directory and the language name, from which the
 * dictionary path and the acoustic model path are derived. The static fields are shared state.
 * counter counts results since the last setup and is read by PlayLastSRRecordingFunction to name
 * the file it plays. recognizer is replaced on every call.
 */
package fr.dalrera.androsphinx;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.NBest;
import edu.cmu.pocketsphinx.NBestList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

public class GenerateLanguageModelFunction implements FREFunction {
	
	private static final String TAG = "GenerateLanguageModel";
	
	public static int counter;
	
	public static File dic;
	public static File arpa;
	public static String acousticModelPath;
	public static SpeechRecognizer recognizer;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {	
		Log.d(TAG,"Starting to generate language model");
	    try{
	    	String sentencesPath = args[0].getAsString();
	    	String modelDirPath = args[1].getAsString();
	    	String languageName = args[2].getAsString();
			// Example: model directory "models" and language "en" give dictionary "models/en.dict"
			// and acoustic model "models/en".
			String acousticDicPath = modelDirPath+"/"+languageName+".dict";
			acousticModelPath = modelDirPath+"/"+languageName;
			
			Log.d(TAG,"dic file path: "+sentencesPath);
			Log.d(TAG,"acousticModelPath file path: "+acousticModelPath);
			
			Log.d(TAG,"creating array...");
        	File src = new File(sentencesPath);
        	BufferedReader br = new BufferedReader(new FileReader(src));
        	
        	Vector<String> lines = new Vector<String>();
        	String line="";
        	while ((line=br.readLine())!= null){
        		lines.add(line);
        	}
        	br.close();
        	
        	// Each line of the file becomes one sentence; an empty line stays as an empty entry.
        	String [] level = new String [lines.size()];
        	lines.toArray(level);
        	Log.d(TAG,"array created with "+level.length + " lines");
			
	        Log.d(TAG,"generating dictionnary...");
	        dic = new File(acousticDicPath);
	        // The filtered dictionary replaces the File set just above; when generation fails, dic
	        // becomes null.
	        dic = CMUCLMTK.generateDictionary(context.getActivity().getApplicationContext(), "level",level, acousticDicPath);

			Log.d(TAG,"generating arpa model...");
			arpa = CMUCLMTK.generateLMFromArray(context.getActivity().getApplicationContext(), "level",level);
			context.dispatchStatusEventAsync("LM_GENERATED", "TODO");	

	    }catch(Exception e){
	        e.printStackTrace();
	        Log.e(TAG, "error: " + e.getMessage());
		}
	    
	    Log.d(TAG,"LM generation done.");
	    
	    // This block runs even if generation above threw, using whatever dic and acousticModelPath
	    // hold at that point.
	    try{
			// Starts at -1 so the first onResult brings counter to 0.
			counter=-1;
			// The static field holds only one recognizer, so the previous one is shut down before
			// it is replaced.
			if(recognizer!=null)recognizer.shutdown();
			recognizer = SpeechRecognizerSetup.defaultSetup()
			.setAcousticModel(new  File(acousticModelPath))
			.setDictionary(dic)	
			.setRawLogDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
			.setKeywordThreshold(1e-20f)
			.setBoolean("-allphone_ci", true)
			.getRecognizer();
			
			final FREContext fre=context;
			recognizer.addListener(new RecognitionListener() {
				
				@Override
				public void onBeginningOfSpeech() {
					Log.i(TAG,"onBeginningOfSpeech");
					fre.dispatchStatusEventAsync("SPEECH_STARTED", "SPEECH_STARTED");
				}
				
				@Override
				public void onEndOfSpeech() {
					Log.i(TAG,"onEndOfSpeech");
					fre.dispatchStatusEventAsync("SPEECH_ENDED", "SPEECH_ENDED");
					recognizer.stop();
				}
				
				@Override
				public void onPartialResult(Hypothesis hypothesis) {
					String result = null;
					
					if (hypothesis != null) {
						result=hypothesis.getHypstr();
					}
				}
				
				@Override
				public void onResult(Hypothesis hypothesis) {
					counter=counter+1;
					
					String result="";
					int prob=0;
					
					if (hypothesis != null) {
						result=hypothesis.getHypstr();
						prob=hypothesis.getProb();
					}
					
					if("".equals(result))result="NULL";
					
					// prob is a log value in the decoder's log base, and the logmath exp converts
					// it to a linear value; prob 0 gives 1.0.
					double conf = recognizer.getDecoder().getLogmath().exp(prob);
					
					// Example: hypothesis "YES" with confidence 1.0 gives "Result:YES:1.0"; a null
					// or empty hypothesis is reported as "NULL".
					result = String.format("Result:%s:%s", result, Double.toString(conf));
					
					Log.i(TAG, "TRAINING_RESULT: "+result + " confidence : " + conf);

					fre.dispatchStatusEventAsync("TRAINING_RESULT", result);

					String nbest_result="";
					try{
						NBestList nbestlist = recognizer.getDecoder().nbest();
						Iterator<NBest> it = nbestlist.iterator();
						// Up to seven n-best hypotheses are joined with "-", skipping empty ones;
						// "YES", "" and "YEAH" give "YES-YEAH". If the list holds fewer entries,
						// it.next() throws and the catch keeps what was already collected.
						for(int n=0;n<7;n++){
							NBest nbest = it.next();
							String hyp = nbest.getHypstr();
							if(hyp!=null && !hyp.isEmpty()){
								if(!nbest_result.isEmpty()){
									nbest_result = nbest_result + "-";
								}
								nbest_result = nbest_result + hyp;
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
					if(nbest_result=="")nbest_result="NULL";
					
					Log.i(TAG,"RESULT: "+nbest_result);
					fre.dispatchStatusEventAsync("RESULT", nbest_result);
				}
				
				@Override
				public void onLevelChange(int value) {
					// Input levels are forwarded as decimal strings.
					fre.dispatchStatusEventAsync("LEVEL_CHANGE",Integer.toString(value));
				}
				
				// Errors and timeouts are only logged; no status event is sent to the caller.
				@Override
				public void onError(Exception error) {
					Log.i(TAG,"onError");
					
				}
				
				@Override
				public void onTimeout() {
					Log.i(TAG,"onTimeout");
					
				}
			});
	
			context.dispatchStatusEventAsync("SR_LOOP_INITIATED", "TODO");	
	    	
	    }catch(Exception e){
	    	e.printStackTrace();
	    	Log.e(TAG, "error: " + e.getMessage());
	    }
		return null;
	}



}
