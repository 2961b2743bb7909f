package com.synotia.lemon.training

import com.synotia.lemon.network.model.QuestionResult
import com.synotia.lemon.persistence.Question

/** An answer option of the current question and whether the user has chosen it. */
data class AnswerState(val id: Int, val text: String?, val isCorrect: Boolean, val isSelected: Boolean)

/**
 * The question engine of one run: the questions, the current one and the answers chosen so far.
 */
class LemonTrainingManager {
    var allQuestions: List<Question> = emptyList()
        private set
    /** Question id to the chosen answer ids, in the order the questions were first answered. */
    private val chosen = LinkedHashMap<Int, MutableSet<Int>>()
    private var index = 0
    private var finished = false

    fun init(questions: List<Question>) {
        allQuestions = questions
        chosen.clear()
        index = 0
        finished = false
    }

    val currentQuestion: Question
        get() = allQuestions[index]

    fun currentQuestionIndex() = index

    fun setCurrentQuestionIndex(questionIndex: Int) {
        index = questionIndex
    }

    fun countOfQuestions() = allQuestions.size

    /** Single choice selects [answerId] alone; multiple choice toggles it. */
    fun answer(question: Question, answerId: Int) {
        val answers = chosen.getOrPut(question.id) { mutableSetOf() }
        if (!question.isMultipleChoice) {
            answers.clear()
            answers.add(answerId)
        } else if (!answers.remove(answerId)) {
            answers.add(answerId)
        }
    }

    private fun chosenFor(question: Question): Set<Int> = chosen[question.id] ?: emptySet()

    fun answersForCurrentQuestion() = currentQuestion.answers.map {
        AnswerState(it.id, it.text, it.isCorrect, it.id in chosenFor(currentQuestion))
    }

    fun isCurrentQuestionAnswered() = chosenFor(currentQuestion).isNotEmpty()

    fun areAllQuestionsAnswered() = allQuestions.all { chosenFor(it).isNotEmpty() }

    fun moveToNextQuestion() {
        if (index < allQuestions.size - 1) index++
    }

    fun trainingFinished() {
        finished = true
    }

    fun isFinished() = finished

    /** Right when the chosen answers are exactly the correct ones. */
    private fun isRight(question: Question) =
        chosenFor(question) == question.answers.filter { it.isCorrect }.map { it.id }.toSet()

    val numberOfCorrectAnsweredQuestions: Int
        get() = allQuestions.count { chosenFor(it).isNotEmpty() && isRight(it) }

    /** One result for each answered question, in the order they were first answered. */
    fun listOfAnswers() = chosen.mapNotNull { (questionId, answerIds) ->
        allQuestions.firstOrNull { it.id == questionId }?.let {
            QuestionResult(questionId, answerIds.sorted(), if (isRight(it)) 1 else 0)
        }
    }
}

/** The results in the order of [questions]. */
fun List<QuestionResult>.inQuestionOrder(questions: List<Question>) =
    sortedBy { result -> questions.indexOfFirst { it.id == result.questionId } }
