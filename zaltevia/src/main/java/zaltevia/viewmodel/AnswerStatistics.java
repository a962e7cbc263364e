package zaltevia.viewmodel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import zaltevia.model.Alternative;
import zaltevia.model.Question;
import zaltevia.model.Student;

/**
 * This class holds statistics on students' answers to a quiz question. It stores the
 * question content and, for each valid answer alternative, its content together with
 * the names and IDs of the students who chose it. Students who gave no answer are
 * stored separately.
 * 
 * Example:
 * 
 * AnswerStatistics answerStatistics = new AnswerStatistics(question);
 * int count = answerStatistics.getAnswerCountAt(0);
 * String percent = answerStatistics.getAnswerPercent(0, 1);
 */
public class AnswerStatistics {
	
	/**
	 * Sum of the students in every valid alternative plus the students with no answer, so all
	 * percentages below use this as their denominator.
	 */
	private int total;
	private String questionContent;
	/**
	 * Parallel to answerStudentNames and answerStudentIds: index i in all three lists describes
	 * the same alternative.
	 */
	private ArrayList answerContents;
	
	/**
	 * Each element is itself a list of the names of the students who chose that alternative.
	 */
	private ArrayList answerStudentNames;
	private ArrayList answerStudentIds;
	
	// content for a choice 'No answer'
	private String noAnswerContent;
	
	private ArrayList noAnswerStudentNames;
	private ArrayList noAnswerStudentIds;
	
	/**	
	 * Constructs an instance of the AnswerStatistics class
	 * @param question - The question which information on student answers is stored for.
	 */
	public AnswerStatistics(Question question){
		answerContents = new ArrayList();
		
		answerStudentNames = new ArrayList();
		answerStudentIds = new ArrayList();

		noAnswerStudentNames = new ArrayList();
		noAnswerStudentIds = new ArrayList();

		// 0 answers
		total = 0;

		setQuestionContent(question.getContent());

		List alts = question.getValidAnswers();
		int sizeOfAlts = alts.size();
		for (int i=0;i<sizeOfAlts; i++){			
			Alternative alternative = (Alternative) alts.get(i);
			List altStudents = alternative.getStudents();
			
			if(altStudents == null){
				System.out.println("DEBUG:students==null");
				System.out.flush();
			}
			// Fresh lists for each alternative, because addAnswer keeps the lists it is given
			// without copying them.
			ArrayList tempStudentNames = new ArrayList();
			ArrayList tempIds = new ArrayList();
			int sizeOfAltStudents = altStudents.size();
			for(int j=0; j<sizeOfAltStudents; j++){
				Student s = (Student) altStudents.get(j);
				if(s == null){
					System.out.println("DEBUG:student==null");
					System.out.flush();
				}
				tempStudentNames.add(s.getName());
				tempIds.add(s.getId());
			}
			
			// Alternatives are added in the order of getValidAnswers(), so that order defines the
			// index used by every getter.
			addAnswer(alternative.getContent(), tempStudentNames, tempIds);
		}
		Alternative noAnswerAlt = question.getNoAnswer();
		List studentsWithNoAnswer = noAnswerAlt.getStudents();
		
		ArrayList tempStudentNames = new ArrayList();
		ArrayList tempIds = new ArrayList();
		int sizeOfAltStudents = studentsWithNoAnswer.size();
		for(int j=0; j<sizeOfAltStudents; j++){
			Student tempStudent = (Student) studentsWithNoAnswer.get(j);
			tempStudentNames.add(tempStudent.getName());
			tempIds.add(tempStudent.getId());
		}
		// Runs after the loop. setNoAnswer first subtracts the previous no-answer count, which is
		// 0 here, so the total becomes valid count plus no-answer count.
		setNoAnswer(noAnswerAlt.getContent(), tempStudentNames, tempIds);
	}
	
	
	/**
	 * Returns the number of valid(not non-valid) answer alternative, i.e. a, b, c, d etc.
	 * @returns int
	 */
	public int getSizeOfValidAnswers(){
		// Equals the number of addAnswer calls, since every call adds one entry to each parallel
		// list.
		return answerStudentNames.size();
	}
	
	
	/**
	 * Returns an answer content string of an answer with an index equal to number. If an index outside 
	 * the range of answers is given then an IndexOutOfBoundsException is thrown.
	 * @param number 
	 * @return String
	 */
	public String getAnswerContentAt(int number) {
		return (String)answerContents.get(number);
	}
	
	
	/**
	 * Returns the number of students who chose the given answer. If an invalid
	 * answer index is given then an IndexOutOfBoundsException is thrown.
	 * @param number is the answer index.
	 * @return int
	 */
	public int getAnswerCountAt(int number){
		List answerStudents = (List)answerStudentNames.get(number);
		return answerStudents.size();
	}
	
	
	/**
	 * Returns the given answers percent relative to the total number of answers.
	 * @param number
	 * @param decimalPlace
	 * @return String
	 */
	public String getAnswerPercent(int number, int decimalPlace) {
		// With no answers this returns plain "0" and ignores decimalPlace.
		if(total == 0){
			return "0";
		}
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimalPlace);
		// Setting both minimum and maximum fixes the digit count. For example, 1 of 4 with
		// decimalPlace 2 gives "25.00" in an English locale. The separator follows the default
		// locale.
		nf.setMinimumFractionDigits(decimalPlace);
		return nf.format(getAnswerPercent(number));
	}
	

	/**
	 * Returns 0 if the number of answers is 0.
	 * Returns the double of the given answers percent relative to the total number.
	 * @param number
	 * @return double 
	 */
	public double getAnswerPercent(int number){
		if(total == 0){
			return 0;
		}
		// Multiplying by 100.0 first keeps the division in floating point, so 1 of 3 gives
		// 33.33... rather than 0.
		return (100.0*getAnswerCountAt(number)/total);
	}
	
	/**
	 * Returns the percentage for the give number. The number is an index which corresponds to an 
	 * answer alternative.
	 * @param number is the index which corresponds to a certain answer alternative, i.e. a, b, c.
	 * @return int
	 */
	public int getAnswerPercentInt(int number)
	{
		if(total == 0)
		{
			return 0;
		}else{
		// Integer division truncates, so 2 of 3 gives 66, and the integer percentages of all
		// choices may add up to less than 100.
		return this.getAnswerCountAt(number)*100/total;
		}
	}
	
	
	/**
	 * Returns the names of the students who have answered the given number.
	 * @param number (which counts all the valid answer. 0 for 'a',1 for 'b' etc.)
	 * @return ArrayList 
	 */
	public ArrayList getAnswerStudentNamesAt(int number) {	
		ArrayList answerStudents = (ArrayList) answerStudentNames.get(number);
		// A copy is returned, so callers cannot change the stored list through it.
		return new ArrayList(answerStudents);
	}
	
	
	/**
	 * Returns the unique IDs of the students who have answered the given number.
	 * @param number (which counts all the valid answers. 0 for 'a', 1 for 'b' etc.)
	 * @return ArrayList
	 */
	public ArrayList getAnswerStudentIdsAt(int number){
		ArrayList answerStudents = (ArrayList)answerStudentIds.get(number);
		return new ArrayList(answerStudents);
	}

	
	/**
	 * Returns an ArrayList of Strings which contain the names of students who didn't answer to the question. 
	 * @return ArrayList
	 */
	public ArrayList getNoAnswerStudentNames(){
		return new ArrayList(noAnswerStudentNames);
	}
	
	
	/**
	 * Returns the IDs of the students who didn't answer to the question. 
	 * @return ArrayList
	 */
	public ArrayList getNoAnswerStudentIds(){
		return new ArrayList(noAnswerStudentIds);
	}
		
	/**
	 * Returns the content for a choice 'No answer'
	 * @return noAnswerContent is String which corresponds to the answer content for the choice
	 * 'No answer'
	 */
	public String getNoAnswerContent(){
		return noAnswerContent;
	}
	
	/**
	 * Returns the number of students who have not answered to the question.
	 * @return int
	 */
	public int getNoAnswerCount(){
		return noAnswerStudentNames.size();
	}

	/**
	 * Returns the percentage of students who gave no answer relative to the total number of answers.
	 * @return int
	 */
	public int getNoAnswerPercentInt(){
	
		if(total == 0){
		    	return 0;
		}
		else{
			// Truncates the same way as getAnswerPercentInt, so 1 of 3 gives 33.
			return this.getNoAnswerCount()*100/total;
		}
	}
	
	/**
	 * Returns the amount of non-valid(invalid) answers in relation to the total answers.
	 * @param decimalPlace
	 * @return String
	 */
	public String getNoAnswerPercent(int decimalPlace){
		if(total == 0){
			return "0";
		}
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimalPlace);
		nf.setMinimumFractionDigits(decimalPlace);
		return nf.format(getNoAnswerPercent());		
	}
	
	
	/**
	 * Returns the amount of non-valid(invalid) answers in relation to the total answers.
	 * @return double
	 */
	public double getNoAnswerPercent(){
		if(total == 0){
			return 0;
		}
		return (100.0*this.getNoAnswerCount()/total);
	}
	
	/**
	 * Returns the content of the question.
	 * @return String
	 */
	public String getQuestionContent(){
		return questionContent;
	}
	
	
	/**
	 * Returns the sum of all answers, both valid and invalid.
	 * @return int
	 */
	public int getTotal(){
		return total;
	}
	
	
	/**
	 * Replaces the 'No answer' content and the students who gave no answer,
	 * keeping the total up to date.
	 * @param noAnswerContent
	 * @param noAnswerNames
	 * @param noAnswerIds
	 */
	private void setNoAnswer(String noAnswerContent, List noAnswerNames, List noAnswerIds){
		// setting total first
		// subtracting the previous list of students with no answers
		total -= this.noAnswerStudentNames.size();
		
		this.noAnswerContent = noAnswerContent;
		this.noAnswerStudentNames = new ArrayList(noAnswerNames);
		this.noAnswerStudentIds = new ArrayList(noAnswerIds);
		
		// adding the new list of students with no answers
		total += noAnswerStudentNames.size();
	}
	
	
	/**	
	 * Adds an answer alternative together with the students who chose it. The students are
	 * identified by their names and ids (so that two students with the same name can 
	 * be distinguished from each other). 
	 * @param answerContent is the content of the answer alternative
	 * @param students is the list of names of the students who chose the alternative
	 * @param studentsId is the list of IDs of the students who chose the alternative
	 */
	private void addAnswer(String answerContent, List students, List studentsId){
		answerContents.add(answerContent);
		
		// The lists are stored as given, not copied, so the caller must not change them
		// afterwards.
		answerStudentNames.add(students);
		answerStudentIds.add(studentsId);
		
		// Only the size of the names list is counted, so the ids list is expected to be the same
		// length.
		total += students.size();
	}

	
	/**
	 * Set question content
	 * @param questionContent
	 */
	private void setQuestionContent(String questionContent){
		this.questionContent = questionContent;
	}
}
